/*
 * Starts paging for a RecyclerView. On each scroll it compares how many items lie past the visible
 * window with a threshold and calls the subclass's onLoadMore. It then stays in a loading state
 * until the adapter's item count grows or setLoading or reset clears it.
 */
package app.member.icons

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(
  private val mLinearLayoutManager: LinearLayoutManager,
  private val visibleThreshold: Int,
) : RecyclerView.OnScrollListener() {
  private var previousTotalItemCount = 0
  private var loading = true

  fun reset() {
    loading = false
    previousTotalItemCount = 0
  }

  fun setLoading(loading: Boolean) {
    this.loading = loading
  }

  abstract fun onLoadMore()

  override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
    val firstVisibleItem: Int = mLinearLayoutManager.findFirstVisibleItemPosition()
    val visibleItemCount = view.childCount
    val totalItemCount = mLinearLayoutManager.itemCount
    val userReset = dx == 0 && dy == 0
    // A rise in item count over the last recorded total marks the previous load as finished.
    if (loading && totalItemCount > previousTotalItemCount) {
      loading = false
      previousTotalItemCount = totalItemCount
    }
    // With 50 items, 10 visible, first visible at 37 and a threshold of 5, 40 <= 42 holds, so a
    // load starts; a callback with zero dx and dy never starts one.
    if (!loading && !userReset && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
      onLoadMore()
      loading = true
    }
  }
}
