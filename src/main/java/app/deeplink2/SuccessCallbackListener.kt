/*
 * Adapts a Kotlin function to a Play services OnSuccessListener, forwarding each result unchanged.
 */
package app.deeplink2

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessCallbackListener<T>(private val function: (T) -> Unit) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        function(result)
    }
}
