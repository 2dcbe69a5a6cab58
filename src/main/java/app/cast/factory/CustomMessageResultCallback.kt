/*
 * Logs whether a track-selection message sent to the Cast receiver app succeeded. The result is
 * logged and is not passed back to the sender.
 */
package app.cast.factory

import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

internal object CustomMessageResultCallback : ResultCallback<Status> {
    private const val TAG = "ChromecastCastView"
    override fun onResult(result: Status) {
        Log.d(TAG, "send Custom message to receiver app isSuccess=${result.status.isSuccess}")
    }
}
