/*
 * Shows a subscriber-id text overlay inside a ConstraintLayout and places it in one of nine cells.
 * bind either hides the overlay for a null model, or fills in its text and colors and then calls
 * applyPosition. applyPosition rewrites the overlay's four edge constraints against the
 * fingerprintGuideStart, End, Top and Bottom ids.
 */
package app.fingerprint

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.AppResources
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel

class FingerprintOverlayView(overlayParentView: ConstraintLayout) {
    /**
     * Looked up once, when this wrapper is built; the parent must contain this id, because the
     * property is non-null.
     */
    private val overlay: AppCompatTextView = overlayParentView.findViewById(AppResources.fingerprintOverlay)

    // Positions 1-9 fill a 3x3 grid row by row; a constraint of 0 binds to the parent.
    private fun applyPosition(@IntRange(from = 1, to = 9) position: Int) {
        // These are vals assigned once per branch, so the compiler makes every branch set all four
        // sides.
        val startTopId: Int
        val topId: Int
        val endTopId: Int
        val bottomId: Int

        // Example: 5 binds start to guideStart, end to guideEnd, top to guideTop and bottom to
        // guideBottom, which centres the overlay in the middle cell. Example: 1 binds start and
        // top to the parent, end to guideStart and bottom to guideTop, which gives the top-left
        // cell.
        when (position) {
            1 -> {
                endTopId = AppResources.fingerprintGuideStart
                bottomId = AppResources.fingerprintGuideTop
                startTopId = 0
                topId = 0
            }
            2 -> {
                startTopId = AppResources.fingerprintGuideStart
                endTopId = AppResources.fingerprintGuideEnd
                bottomId = AppResources.fingerprintGuideTop
                topId = 0
            }
            3 -> {
                startTopId = AppResources.fingerprintGuideEnd
                bottomId = AppResources.fingerprintGuideTop
                endTopId = 0
                topId = 0
            }
            4 -> {
                topId = AppResources.fingerprintGuideTop
                bottomId = AppResources.fingerprintGuideBottom
                endTopId = AppResources.fingerprintGuideStart
                startTopId = 0
            }
            5 -> {
                startTopId = AppResources.fingerprintGuideStart
                topId = AppResources.fingerprintGuideTop
                bottomId = AppResources.fingerprintGuideBottom
                endTopId = AppResources.fingerprintGuideEnd
            }
            6 -> {
                endTopId = 0
                startTopId = AppResources.fingerprintGuideEnd
                topId = AppResources.fingerprintGuideTop
                bottomId = AppResources.fingerprintGuideBottom
            }
            7 -> {
                topId = AppResources.fingerprintGuideBottom
                endTopId = AppResources.fingerprintGuideStart
                startTopId = 0
                bottomId = 0
            }
            8 -> {
                startTopId = AppResources.fingerprintGuideStart
                topId = AppResources.fingerprintGuideBottom
                endTopId = AppResources.fingerprintGuideEnd
                bottomId = 0
            }
            else -> {
                endTopId = 0
                startTopId = AppResources.fingerprintGuideEnd
                topId = AppResources.fingerprintGuideBottom
                bottomId = 0
            }
        }

        // The cast requires the overlay's direct parent to be a ConstraintLayout. Writing the
        // params back through the setter makes the view lay out again with the new constraints.
        val overlayParams = overlay.layoutParams as ConstraintLayout.LayoutParams
        overlayParams.startToStart = startTopId
        overlayParams.topToTop = topId
        overlayParams.endToEnd = endTopId
        overlayParams.bottomToBottom = bottomId
        overlay.layoutParams = overlayParams
    }

    fun bind(model: FingerprintOverlayModel?) {
        // Visibility is set before the null check, so a null model hides an overlay that was shown
        // before without touching its old text or colors.
        overlay.visibility = if (model == null) View.GONE else View.VISIBLE
        model ?: return
        overlay.text = model.userSubscriberId
        overlay.setTextColor(model.textColor)
        // A new ColorDrawable is built on each bind, using model.background as a color int.
        overlay.background = ColorDrawable(model.background)
        applyPosition(model.position)
    }
}
