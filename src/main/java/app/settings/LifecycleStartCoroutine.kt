/*
 * Binds the settings button and a separate settings view to a stream of button models, and starts
 * collecting only once the owner is resumed. The button follows the model's visibility and text,
 * and a click calls the fragment's onSettingsButtonClicked.
 */
package app.settings

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

// The collecting job is created lazily and only started once the owner is resumed.
internal suspend fun CoroutineScope.lifecycleStartCoroutine(
    settings: SettingsFragment,
    owner: LifecycleOwner,
    flow: Flow<SettingsButtonModel>,
) {
    val job = launch(
        EmptyCoroutineContext,
        CoroutineStart.LAZY
    ) {
        flow.collect {
            // isLoggedIn() is read only when a model arrives. For example, isVisible true while
            // logged in hides this view but shows the button.
            settings.settingsButtonView()?.visibility = if (it.isVisible && !settings.isLoggedIn()) View.VISIBLE else View.GONE

            settings.settingsButton()?.apply {
                visibility = if (it.isVisible) View.VISIBLE else View.GONE
                text = it.text
                setOnClickListener {
                    settings.onSettingsButtonClicked()
                }
            }
        }
    }
    owner.lifecycle.withResumed {
        job.start()
    }
}
