package utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A BroadcastReceiver that hands every received intent to [onAction]. */
class ActionReceiver(private val onAction: (Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onAction(intent)
    }
}
