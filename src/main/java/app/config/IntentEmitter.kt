/*
 * Hands out Intent streams keyed by action string, as LiveData or Flow, and exposes the
 * action-to-LiveData map.
 */
package app.config

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import java.util.HashMap
import kotlinx.coroutines.flow.Flow

interface IntentEmitter {
    fun intentLiveData(action: String): MutableLiveData<Intent>

    fun intentFlow(action: String): Flow<Intent>

    fun getMap(): HashMap<String, MutableLiveData<Intent>>
}
