/*
 * Finds the Material bottom-sheet container inside the dialog fragment and reaches its
 * BottomSheetBehavior to cap its width or expand it. Each step is null-safe, so the calls do
 * nothing before the dialog exists.
 */
package app.ui.support

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources2.AppResources
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

fun BottomSheetDialogFragment.findBottomSheet() =
        dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

fun BottomSheetDialogFragment.findBottomSheetBehavior() =
        (findBottomSheet()?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<View>?

/**
 * Limits the bottom sheet to [maxWidth] when the window is wider than that.
 */
fun BottomSheetDialogFragment.limitWidth(maxWidth: Int = resources.getDimensionPixelSize(AppResources.resLowerX)) {
    // The decor view width is 0 before layout, so the width is not capped in that case.
    val isTooBig = requireActivity().window.decorView.width > maxWidth

    if (isTooBig) {
        findBottomSheetBehavior()?.setMaxWidth(maxWidth)
    }
}

fun BottomSheetDialogFragment.expandBottomSheet() {
    findBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
}
