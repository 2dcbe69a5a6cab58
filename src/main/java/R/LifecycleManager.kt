/*
 * Ties a dialog's lifetime to its activity by subscribing to the activity's state stream and
 * dismissing the dialog when that stream emits. The subscription is disposed when the dialog is
 * dismissed.
 */
package R

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.util.Log
import base.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object LifecycleManager {

    private const val TAG = "LifecycleManager"

    fun attachDialog(activity: Activity, dialog: Dialog) {
        // Only BaseActivity exposes observeActivityState, so other activities get a warning and
        // the dialog is left unmanaged.
        if (activity !is BaseActivity) {
            Log.w(
                TAG, "${activity.javaClass.name} is missing " +
                        "LifecycleObservableActivity, but probably needs it."
            )
            return
        }

        // Any emission on state 5 dismisses the dialog, and stream errors are only printed.
        val disposable: Disposable = activity
            .observeActivityState(5)
            .subscribe({ dismissDialog(dialog, it) }, Consumer<Throwable> { printError(it) })

        // setOnDismissListener replaces any listener set earlier. A dismissal from any cause ends
        // the subscription, so the stream stops holding the dialog.
        dialog.setOnDismissListener { disposableOnDismiss(disposable, it) }
    }

    private fun dismissDialog(dialog: Dialog, it: Activity?) {
        dialog.dismiss()
    }

    private fun printError(it: Throwable) {
        it.printStackTrace()
    }

    private fun disposableOnDismiss(disposable: Disposable, it: DialogInterface) {
        disposable.dispose()
    }
}
