package app.settings

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.deeplink.showLoadingDialog
import app.norvator.tv.norvator.model.tvapi.lang.RegionModel
import app.norvator.tv.norvator.model.user.UserModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

interface SettingsFragment {

    var progressDialog: AppCompatDialog?

    fun requireContext(): Context

    fun userRow(): View?

    fun userAvatar(): View?

    fun userBadge(): View?

    suspend fun showUser(user: UserModel)

    fun applyRegion(region: RegionModel)

    // The collecting job is created lazily and only started once the owner is resumed.
    suspend fun CoroutineScope.collectClickAction(
            owner: LifecycleOwner,
            flow: Flow<String>,
            view: View,
            onClick: (String) -> Unit) {

        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            // Each emission replaces the listener, so a click always passes the latest string.
            flow.collect { view.setOnClickListener(StringClickListener(onClick, it)) }
        }

        owner.withResumed {
            job.start()
        }
    }

    suspend fun CoroutineScope.collectUser(owner: LifecycleOwner, flow: Flow<UserModel?>) {
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect { user ->
                if (user == null) {
                    // A null user hides all three user views; views that are absent are skipped.
                    userRow()?.visibility = View.GONE
                    userAvatar()?.visibility = View.GONE
                    userBadge()?.visibility = View.GONE
                } else {
                    showUser(user)
                }
            }
        }

        owner.withResumed {
            job.start()
        }
    }

    suspend fun CoroutineScope.collectDialogProgress(owner: LifecycleOwner, flow: Flow<Boolean>) {

        val dialog = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect {
                // Any earlier dialog is dismissed first, so repeated true values never stack
                // dialogs and false only closes the current one.
                progressDialog?.dismiss()
                progressDialog = null
                if (it) {
                    progressDialog = showLoadingDialog(requireContext())
                }
            }
        }

        // The job is started once; after that it collects in the scope and does not stop when the
        // owner leaves the resumed state.
        owner.withResumed {
            dialog.start()
        }
    }

    suspend fun CoroutineScope.collectLegacyRegion(owner: LifecycleOwner, flow: Flow<RegionModel>) {
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect { applyRegion(it) }
        }
        owner.withResumed {
            job.start()
        }
    }
}


class StringClickListener(private val block: (String) -> Unit, private val s: String) :
    View.OnClickListener {
    /**
     * The string is fixed at construction; the clicked view is ignored.
     */
    override fun onClick(v: View?) = block(s)
}
