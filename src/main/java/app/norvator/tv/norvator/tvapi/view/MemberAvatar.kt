/*
 * Shows an image loaded from a URL, circle-cropped, over a fixed background drawable; an XML
 * attribute, true by default, decides whether the view can be clicked and focused.
 */
package app.norvator.tv.norvator.tvapi.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.di3.DrawableIds
import app.ui.support.loadImage
import kotlin.jvm.JvmOverloads
import tv.norvator.norvator_components.StyleableIds

class MemberAvatar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {
    var clickableAvatar: Boolean = true

    init {
        context.obtainStyledAttributes(attrs, StyleableIds.memberAvatar).apply {
            try {
                clickableAvatar = getBoolean(StyleableIds.memberAvatarClickable, true)
            } finally {
                recycle()
            }
        }
        // The clickable and focusable states are copied from clickableAvatar only here; assigning
        // the property later leaves them as they were.
        isClickable = clickableAvatar
        isFocusable = clickableAvatar
        background = ContextCompat.getDrawable(context, DrawableIds.memberAvatarBackground)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    fun setAvatar(url: String) {
        loadImage(url) {
            circleCrop()
        }
    }
}
