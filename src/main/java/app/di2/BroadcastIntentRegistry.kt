/*
 * Keeps one MutableLiveData per broadcast action string, created on first request and reused
 * afterwards, and exposes it either directly or as a Flow.
 */
package app.di2

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.config.IntentEmitter
import kotlinx.coroutines.flow.Flow

class BroadcastIntentRegistry : IntentEmitter {
    private val broadcastIntentMap = HashMap<String, MutableLiveData<Intent>>()

    /**
     * Storing the new instance before returning is what makes later requests for the same action
     * share it.
     */
    private fun createBroadcastLiveData(action: String): MutableLiveData<Intent> {
        return MutableLiveData<Intent>().also {
            broadcastIntentMap[action] = it
        }
    }

    override fun intentFlow(action: String): Flow<Intent> {
        return intentLiveData(action).asFlow()
    }

    override fun intentLiveData(action: String): MutableLiveData<Intent> {
        return when {
            broadcastIntentMap.containsKey(action) -> broadcastIntentMap[action] ?: createBroadcastLiveData(action)
            else -> createBroadcastLiveData(action)
        }
    }

    /**
     * Returns the backing map itself, so changes made through it affect later lookups.
     */
    override fun getMap(): HashMap<String, MutableLiveData<Intent>> = broadcastIntentMap
}
