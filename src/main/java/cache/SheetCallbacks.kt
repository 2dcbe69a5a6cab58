package cache

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A sheet callback that passes the sheet's state to [onChange] when the state changes and while
 * the sheet slides, so a host can follow both the state and the position of the sheet.
 */
fun createSheetCallback(onChange: (View, Int) -> Unit) = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) = onChange(bottomSheet, newState)

    override fun onSlide(bottomSheet: View, slideOffset: Float) =
        onChange(bottomSheet, BottomSheetBehavior.from(bottomSheet).state)
}
