package app.tvlogin

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.extensions.applySpan
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import com.google.android.material.button.MaterialButton
import app.cache.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import login.LoginViewModel
import java.text.SimpleDateFormat
import kotlin.coroutines.EmptyCoroutineContext

abstract class TvApiLoginFormFragment : Fragment() {

    abstract val viewModel: LoginViewModel

    private var proceedButton: View? = null

    class ButtonCountdownLauncher(
        private val countdownTimerFlow: Flow<Long>,
        private val getOtpCodeButton: MaterialButton,
        private val fragment: TvApiLoginFormFragment
    ) {

        suspend fun run() {
            countdownTimerFlow.collect(ButtonCountdownCollector(getOtpCodeButton, fragment))
        }
    }

    class ButtonCountdownCollector(
        private val getOtpCodeButton: MaterialButton,
        private val fragment: TvApiLoginFormFragment
    ) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // The button stays disabled while time remains and is enabled once the count reaches
            // zero or below. The view model is then given the button's resulting state, so both
            // always agree.
            getOtpCodeButton.isEnabled = value <= 0L
            fragment.viewModel.setGlobalOtpCodeButtonEnabled(getOtpCodeButton.isEnabled)
        }
    }

    class RegionSignInAction(
        private val region: RegionItem?,
        private val fragment: TvApiLoginFormFragment
    ) {
        suspend fun run() {
            fragment.viewModel.emitActive(true)
            // Both branches clear the active flag. On success it is cleared after refreshLogin
            // runs, and on failure before the error dialog is shown.
            if (fragment.viewModel.loginWithRegion(region)) {
                (fragment.requireActivity() as? TvApiLoginActivity)?.refreshLogin()
                fragment.viewModel.emitActive(false)
            } else {
                fragment.viewModel.emitActive(false)
                DialogHelper.showDialog(
                    fragment.requireActivity(),
                    title = "sg.ui.error",
                    message = "sg.ui.signin.a1.failed",
                    translate = true
                )
            }
        }
    }

    class LifecycleStateCollector(
        private val owner: LifecycleOwner,
        private val proceedButtonEnabledLiveData: Flow<Boolean>,
        private val fragment: TvApiLoginFormFragment
    ) {
        // Collection is started lazily, once the owner has reached the resumed state.
        suspend fun collect(scope: CoroutineScope) {
            // The job is created unstarted so that collection begins only after the owner has been
            // resumed. This call returns once the job is started.
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                FlowCollectionJob(proceedButtonEnabledLiveData, fragment).run()
            }
            // This suspends until the owner is resumed, then starts the job on that resumed pass.
            owner.withResumed {
                JobStarter(job).invoke()
            }
        }

        class JobStarter(private val job: Job) {
            operator fun invoke() {
                job.start()
            }
        }

        class FlowCollectionJob(
            private val proceedButtonEnabledLiveData: Flow<Boolean>,
            private val fragment: TvApiLoginFormFragment
        ) {
            suspend fun run() {
                proceedButtonEnabledLiveData.collect(ViewEnabledCollector(fragment))
            }
        }

        class ViewEnabledCollector(
            private val fragment: TvApiLoginFormFragment
        ) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Values that arrive while proceedButton is null are dropped.
                fragment.proceedButton?.isEnabled = value
            }
        }
    }

    class TimerJobStarter(private val job: Job) {
        operator fun invoke() {
            job.start()
        }
    }

    class TimerCollectionJob(
        private val countdownTimerFlow: Flow<Long>,
        private val format: SimpleDateFormat,
        private val getOtpCodeButton: TextView,
        private val fragment: TvApiLoginFormFragment,
        private val boldSmall: String,
        private val markerColorResource: Int
    ) {
        suspend fun run() {
            countdownTimerFlow.collect(TimerTextCollector(format, getOtpCodeButton, fragment, boldSmall, markerColorResource))
        }
    }

    class TimerTextCollector(
        private val format: SimpleDateFormat,
        private val getOtpCodeButton: TextView,
        private val fragment: TvApiLoginFormFragment,
        private val boldSmall: String,
        private val markerColorResource: Int
    ) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // The flow's values are treated as seconds and scaled to milliseconds for the
            // formatter, so 90 becomes 90000 ms before formatting.
            val strCounting = format.format(value * 1000)
            // At zero or below, only boldSmall goes into the expired text, and no spans are
            // applied.
            val result: CharSequence = if (value <= 0L) {
                val expiredFormat = fragment.viewModel.translateAsync("sg.ui.sso.otp.timer_expired", arrayOf(boldSmall))
                expiredFormat
            } else {
                val countdownFormat = fragment.viewModel.translateAsync("sg.ui.sso.otp.timer_countdown", arrayOf(boldSmall, strCounting))
                // Both markers are coloured by finding their text inside the translated string.
                countdownFormat
                    .applySpan(boldSmall, ForegroundColorSpan(markerColorResource))
                    .applySpan(strCounting, ForegroundColorSpan(markerColorResource))
            }
            getOtpCodeButton.text = result
        }
    }
}
