/*
 * Inflates a tab strip above a ViewPager2 for subclasses to fill with pages and titles. A subclass
 * registers an OnHeightChangeListener, and after each layout of the pager it is told how much
 * screen height is left beside the pager, adjusted by a dimension offset.
 */
package app.norvator.tv.norvator.tvapi.tv.comons

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import common.Dimens
import app.deeplink.getScreenSize
import res.Ids
import res.Layouts
import ui.tab.TabModel
import app.ui.support.setMatchParent

abstract class TabViewPagerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface OnHeightChangeListener {
        fun onHeightChanged(pagerHeight: Int)
    }

    protected var tabLayout: TabLayout
    protected var viewPager: ViewPager2
    private var pagerLayoutListener: View.OnLayoutChangeListener? = null

    init {
        inflate(context, Layouts.view_tab_pager, this).setMatchParent()
        tabLayout = findViewById(Ids.tab_layout)
        viewPager = findViewById(Ids.view_pager)
    }

    /**
     * Gives an empty title for a position past the end, for example position 3 with three tabs.
     */
    protected fun getTabTitle(tabs: List<TabModel>, position: Int): String =
        if (tabs.size <= position) "" else tabs[position].title

    fun setTabsAlphaAndHeight(alpha: Float) {
        tabLayout.alpha = alpha
    }

    //available when ViewPager dimensions are set
    protected fun setViewPagerDoOnLayoutAction(callback: OnHeightChangeListener) {
        // This runs on every layout change of the pager, so the callback can fire many times; a
        // listener added earlier is replaced.
        pagerLayoutListener?.let { viewPager.removeOnLayoutChangeListener(it) }
        val listener = View.OnLayoutChangeListener {
                _, _, _, _, _, _, _, _, _ -> notifyAvailableHeight(callback)
        }
        pagerLayoutListener = listener
        viewPager.addOnLayoutChangeListener(listener)
    }

    private fun notifyAvailableHeight(callback: OnHeightChangeListener) {
        // The view's context must be an Activity, or this cast throws.
        val windowManager = (context as Activity).windowManager
        val size = Point()
        windowManager.getScreenSize(size)
        // Screen height minus pager height plus the offset: a 1080 screen, an 800 pager and a 40
        // offset give 320. When the pager is no taller than the offset, the result is at least the
        // screen height, so it is dropped and no callback fires.
        val availableHeight = (size.y - viewPager.height +
                resources.getDimensionPixelSize(Dimens.pager_height_offset)
                ).takeIf { it < size.y }
        availableHeight?.let {
            callback.onHeightChanged(it)
        }
    }
}
