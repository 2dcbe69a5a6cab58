package app.settings

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SettingsFragment {

    // Collection starts lazily and is only kicked off once the owner is resumed.
    class ModelLaunchLambda(
        private val owner: LifecycleOwner,
        private val modelFlow: Flow<*>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                ModelCollectLambda(modelFlow, fragment).invoke(this)
            }
            // withResumed suspends until the owner is resumed, then starts the job once. Nothing
            // here cancels the job, so collection continues after the owner leaves the resumed
            // state.
            owner.withResumed { job.start() }
        }
    }

    class AuthLaunchLambda(
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val authFlow = fragment.getProfileViewModel().getLogoutOsdVisible()
            val authCollector = object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    val visible = value
                    handleEnabledChange(visible)
                }

                suspend fun handleEnabledChange(enabled: Boolean) {
                    if (!enabled) return
                    val api = fragment.getProfileViewModel().resolveAuthenticationApi()
                    // Only true emissions reach this check. Auth state is reset on each one unless
                    // the API resolves to SAPI.
                    if (api != AuthenticationApi.SAPI) {
                        fragment.resetAuthState()
                    }
                }
            }
            // collect suspends until the flow completes, so invoke does not return before then.
            authFlow.collect(authCollector)
        }
    }

    class LifecycleCollectLambda(
        private val owner: LifecycleOwner,
        private val scopeSomething: Flow<Unit>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val launchedJob = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                scopeSomething.collect(object : FlowCollector<Unit> {
                    override suspend fun emit(value: Unit) {
                        fragment.refreshItems()
                    }
                })
            }

            // A job already started makes start() a no-op, so a repeated resume cannot launch a
            // second collector.
            owner.withResumed { launchedJob.start() }
        }
    }

    class LabelTitleCollector(
        private val view: TextView,
        private val fragment: SettingsFragment
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val labelItem = fragment.getLabelItem()
            // The emitted string is ignored and only triggers a refresh. A present label key is
            // translated; otherwise the item's plain title is shown.
            val title = labelItem.label?.let { labelKey ->
                fragment.getTranslator().translate(labelKey)
            } ?: labelItem.title
            view.text = title
        }
    }

    class MembersCollectLambda(
        private val owner: LifecycleOwner,
        private val membersFlow: Flow<MemberAdapterModel>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                membersFlow.collect(object : FlowCollector<MemberAdapterModel> {
                    override suspend fun emit(value: MemberAdapterModel) {
                        fragment.updateMembers(value)
                    }
                })
            }
            owner.withResumed { job.start() }
        }
    }
}
