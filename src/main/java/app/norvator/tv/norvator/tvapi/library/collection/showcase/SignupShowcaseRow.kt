/*
 * Builds the sign-up showcase row and, while the page scrolls, reports how much of the row is
 * visible to an adapter callback. This happens only when the row's current data has position 0.
 * bind stores the callback before delegating to the parent bind. A scroll listener, registered
 * once at construction, reads that callback and the current row data on every scroll change. Until
 * bind has supplied a callback, the listener has nobody to report to.
 */
package app.norvator.tv.norvator.tvapi.library.collection.showcase

import android.content.Context
import android.view.ViewTreeObserver
import app.config.AppPreferences
import app.di2.Translator
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowAdapter
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.support.inflateLayout
import app.ui.support.reportVisiblePercentage
import app.ui.support.setMatchWidthWrapHeight
import java.lang.ref.WeakReference

class SignupShowcaseRow(
    context: Context, 
    translator: Translator, 
    sharedPref: AppPreferences, 
    hasSignupOption: Boolean, 
    topSpace: Int? = null
) : DiscoveryRowLayout(context, translator, sharedPref = sharedPref, hasSignupOption = hasSignupOption, topSpace = topSpace) {

    init {
        val view = inflateLayout(ViewIds2.showcaseSignupRow, true)
        view.setMatchWidthWrapHeight()
        super.bindViews()
    }

    /**
     * Held weakly so this row does not keep the callback alive. get() may return null once the
     * callback is collected, and every use here allows for that.
     */
    private var callback: WeakReference<out DiscoveryRowAdapter.AdapterCallback?>? = null

    /**
     * Replaces the callback from any earlier bind, so a recycled row reports to the latest one.
     */
    fun bind(discoveryRowData: GenericDiscoveryRowData<DiscoveryRow>, callback: WeakReference<out DiscoveryRowAdapter.AdapterCallback?>, absoluteAdapterPosition: () -> Int) {
        this.callback = callback
        super.bind(discoveryRowData, absoluteAdapterPosition)
    }

    // Only the row at position 0 reports its scroll progress to the callback
    private val onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        // The position comes from the data of the latest bind, so the row stops reporting once it
        // is rebound to data at another position.
        if (currentDiscoveryRowData?.position == 0) {
            // The lambda forwards each progress value to onScrollProgress. Whatever
            // reportVisiblePercentage returns is passed to setControlsVisible.
            callback?.get()?.setControlsVisible(
                reportVisiblePercentage { progress ->
                    callback?.get()?.onScrollProgress(progress)
                }
            )
        }
    }

    /**
     * Kotlin runs init blocks and property initializers in source order. Because this block comes
     * after onScrollChangedListener, the listener is already set when it is registered here.
     * Moving the block above that property would register a value that is not yet initialised.
     */
    init {
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
    }
}
