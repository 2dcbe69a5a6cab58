package app.ui.support

import com.google.android.material.tabs.TabLayout

/**
 * Calls [onSelected] with the position of each newly selected tab; selecting the tab that is
 * already selected calls nothing.
 */
fun TabLayout.observeTabPageSelected(onSelected: (Int) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab.position)

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}
