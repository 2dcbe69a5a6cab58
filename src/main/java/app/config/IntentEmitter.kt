package app.config

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import java.util.HashMap

interface IntentEmitter {
    fun intentLiveData(action: String): MutableLiveData<Intent>

    fun intentFlow(action: String): J6.h_2<Intent>

    /**
     * Returns the LiveData for each action, keyed by action string.
     */
    fun getMap(): HashMap<String, MutableLiveData<Intent>>
}
