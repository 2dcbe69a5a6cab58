/*
 * Adapts a two-argument lambda to FragmentResultListener and passes the request key and result
 * bundle straight through.
 */
package app.cache

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

class FragmentResultCallbackAdapter(
        private val callback: (String, Bundle) -> Unit
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = callback(requestKey, result)
}
