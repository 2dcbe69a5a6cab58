/*
 * Supplies a bottom sheet behavior whose restore step does nothing, plus a lookup that finds this
 * behavior on a view inside a CoordinatorLayout.
 */
package app.norvator.tv.norvator.cast

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet behavior that ignores any saved instance state.
 */
class NoStateBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    companion object {
        fun <V : View> fromView(view: V): NoStateBottomSheetBehavior<V>? {
            // Returns null when the layout params aren't CoordinatorLayout params or the attached
            // behavior is a different type.
            val layoutParams = view.layoutParams as? CoordinatorLayout.LayoutParams
            return layoutParams?.behavior as? NoStateBottomSheetBehavior<V>
        }
    }

    // Restored state is intentionally not applied.
    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
    }
}
