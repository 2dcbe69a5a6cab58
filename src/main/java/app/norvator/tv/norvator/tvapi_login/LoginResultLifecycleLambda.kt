/*
 * Routes login results to the activity: an error makes it check its fragment stack, and a success
 * continues with the picked member.
 */
package app.norvator.tv.norvator.tvapi_login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi_login.login.LoginError
import app.norvator.tv.norvator.model.tvapi_login.login.LoginResult
import app.norvator.tv.norvator.model.tvapi_login.login.LoginSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

suspend fun CoroutineScope.flowCollectLoginResult(
    owner: LifecycleOwner,
    flow: Flow<LoginResult>,
    activity: TvApiLoginActivity
) {
    // The job is created lazily so nothing is collected before the owner is resumed; it runs as a
    // child of this scope until the flow ends or the scope is cancelled.
    val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        flow.collect { it: LoginResult ->
            when (it) {
                is LoginError -> activity.checkFragmentStackEmpty()
                is LoginSuccess -> activity.continueAfterLogin(it.pickMember)
            }
        }
    }

    // The collecting job only starts once the owner has reached the resumed state
    owner.withResumed { job.start() }

}
