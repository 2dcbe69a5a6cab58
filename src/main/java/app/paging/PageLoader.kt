/*
 * Keeps loaded pages by index and runs the suspend load task in the given scope only for pages it
 * does not have. Both cached and freshly loaded pages are reported through onPageLoaded.
 */
package app.paging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class PageLoader<Page, Source, T : Page>(
    private val loadTask: suspend (Source) -> T,
    private val coroutineScope: CoroutineScope
) {

    private val pages = HashMap<Int, Page>()
    /**
     * Marks pages that are still loading, so a repeated request launches no second task.
     */
    private val currentlyLoadingPages = arrayListOf<Int>()

    fun clearPages() {
        pages.clear()
    }

    protected fun loadPage(pageIndex: Int, source: Source) {
        if (currentlyLoadingPages.contains(pageIndex)) {
            return
        }

        // A cached page is reported at once, without launching a coroutine.
        pages[pageIndex]?.let {
            onPageLoaded(it)
            return
        }

        currentlyLoadingPages.add(pageIndex)
        coroutineScope.launch {
            try {
                val page = loadTask.invoke(source)
                pages[pageIndex] = page
                onPageLoaded(page)
            } finally {
                // The mark is removed even when the task throws, so a failed page, never cached,
                // can be requested again.
                currentlyLoadingPages.remove(pageIndex)
            }
        }
    }

    abstract fun onPageLoaded(page: Page)

    companion object;
}
