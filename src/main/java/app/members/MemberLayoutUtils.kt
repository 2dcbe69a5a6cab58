package app.members

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.resources2.DimenIds
import app.norvator.tv.norvator.tvapi.view.MemberAvatar

/**
 * Applies the top margins of the member avatar and nickname views.
 *
 * @param context Context used to read the margin dimension
 * @param avatar Member avatar view to adjust
 * @param nickName Nickname text view to adjust
 * @param isFromSettings Whether displayed from settings (affects spacing)
 * @param shouldBeWithOffset Whether the reduced top margins are used
 */
fun applyMemberLayout(
    context: Context,
    avatar: MemberAvatar,
    nickName: AppCompatTextView,
    isFromSettings: Boolean,
    shouldBeWithOffset: Boolean = false,
) {

    // Outside settings, both margins keep their existing layout values.
    if (isFromSettings) {

        // Example with padding 20px: nickname 30px and avatar 10px; with offset, nickname 20px and
        // avatar 0. Non-ConstraintLayout params are skipped.
        val padding = context.resources.getDimensionPixelSize(DimenIds.memberSettingsOffset)

        (nickName.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            if (shouldBeWithOffset) padding else (padding * 1.5).toInt()

        (avatar.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            if (shouldBeWithOffset) 0 else padding / 2
    }
}
