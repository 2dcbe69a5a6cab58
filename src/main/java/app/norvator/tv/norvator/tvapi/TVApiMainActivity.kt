package app.norvator.tv.norvator.tvapi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.cache.DialogHelper
import app.cache.openMoreScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import payment.PaymentManager.PurchaseState
import res.R
import app.settings.SettingsFragment
import kotlin.coroutines.EmptyCoroutineContext

open class TVApiMainActivity : NavigationActivity() {

    class InboxNavigationLambda(private val component: NavigationComponent, private val activity: TVApiMainActivity, private val index : Int) : suspend (CoroutineScope) -> Unit {
        override suspend operator fun invoke(scope: CoroutineScope) {

            // Components without an inbox leave their badge untouched.
            if (component.isComponentWithInbox) {
                activity.updateBadge(component.idAndLocation, index)
            }
            }
    }


    class BadgeFlowLambda(private val flow: Flow<Int>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
        override suspend operator fun invoke(scope: CoroutineScope) {

            // Every badge in the map gets the same count. A count of zero or less hides the badge
            // but still stores the number.
            flow.collect { count ->

                activity.badgeDrawableMap.forEach { (_, badge) ->
                        badge.isVisible = count > 0
                        badge.number = count

                }
                }
            }
    }


    class BadgeStartAction(private val job: Job) : Function0<Unit> {
        override operator fun invoke() {
            // Job.start() does nothing on a job that is already started or finished, so repeated
            // calls are harmless.
            job.start()

        }
    }

    class RefreshLifecycleLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<Unit>,
        private val activity: TVApiMainActivity,
    ) : suspend (CoroutineScope) -> Unit {
        // Collection is launched lazily and only started once the owner is resumed
        override suspend operator fun invoke(coroutineScope: CoroutineScope) {
            // The job is a child of the given scope, so it is cancelled with that scope, not when
            // the owner pauses.
            val job = coroutineScope.launch(EmptyCoroutineContext, CoroutineStart.LAZY, RefreshFlowLambda(flow, activity))
            // Only the start runs in the resumed block. Collection then keeps going in the scope
            // after the owner leaves the resumed state.
            owner.withResumed(RefreshStartAction(job))
        }


        class RefreshFlowLambda(private val flow: Flow<Unit>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
            override suspend operator fun invoke(scope: CoroutineScope) {
                // The emitted value is ignored. Every emission opens the force update again.
                flow.collect { whatIwant ->

                    activity.openForceUpdate()


                }
            }
        }


        class RefreshStartAction(private val job: Job) : Function0<Unit> {
            override fun invoke() {
                job.start()
            }
        }
    }

    class ErrorFlowLifecycleLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<PurchaseState?>,
        private val activity: TVApiMainActivity,
    ) : suspend (CoroutineScope) -> Unit {
        // Collection is launched lazily and only started once the owner is resumed
        override suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val job = coroutineScope.launch(EmptyCoroutineContext,
                CoroutineStart.LAZY, ErrorFlowCollectLambda(flow, activity)
            )
            owner.withResumed(ErrorFlowStartAction(job))
        }

        class ErrorFlowCollectLambda(private val flow: Flow<PurchaseState?>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
            override suspend operator fun invoke(scope: CoroutineScope) {


                flow.collect(
                        ErrorMessageCollector(activity))
            }

            class ErrorMessageCollector(private val activity: TVApiMainActivity) : FlowCollector<PurchaseState?> {
                override suspend fun emit(purchaseState: PurchaseState?) {


                    val content = ((activity.supportFragmentManager.findFragmentById(R.id.navigation) as? NavigationFragment)?.onDestroyDisposables)
                    // The more screen opens only for a SuccessState, and only when this value is a
                    // SettingsFragment.
                    if (content is SettingsFragment) {
                        if (purchaseState is PurchaseState.SuccessState) {
                            openMoreScreen(content)
                        }
                    }
                    // A null state or a null message shows no dialog. An ErrorState with a status
                    // code gets the code appended, falling back to the plain translation when
                    // appendToErrorCode returns null.
                    purchaseState?.message?.let { errorMessage ->
                        activity.translator.translate(errorMessage).let { translatedErrorMessage ->
                            (purchaseState as? PurchaseState.ErrorState)?.statusCode?.let {
                                appendToErrorCode(translatedErrorMessage, it) ?: translatedErrorMessage
                            } ?: translatedErrorMessage
                        }.let {
                            DialogHelper.showMessageDialog(activity, it)
                        }
                    }

                }
            }

        }

        class ErrorFlowStartAction(private val job: Job) : Function0<Unit> {
            override fun invoke() {
                job.start()

            }
        }
    }
}
