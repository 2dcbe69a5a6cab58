/*
 * Drives app-wide dialogs from shared state: a countdown busy dialog while backoff data is
 * present, a storage-full dialog when the storage flag turns true, and a loading dialog on
 * progress events. The init block starts three collectors in the given scope, and each writes to
 * the shared job, dialog and progressDialog fields. onStateChanged flips isAppResumed on start and
 * stop and hands resume and pause to subclasses. A dialog is shown only while the current started
 * activity is not gone and isAppResumed is true.
 */
package app.backoff

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.Lifecycle.Event.ON_START
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.cache.DialogHelper
import app.deeplink.showLoadingDialog
import app.di2.Translator
import app.extensions.intervalFlowWithEnd
import app.navbar.BackoffOsdState
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.userdata.BooleanFlowDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import R.ActivityStateUtils
import java.util.concurrent.TimeUnit

abstract class BackoffDialogHandler(
  val application: ExApplication,
  private val backoffEvent: BackoffOsdState,
  private val scope: CoroutineScope,
  private val translator: Translator,
  private val fullStorageEvent: BooleanFlowDelegate,
) : LifecycleEventObserver {
  /**
   * Running countdown; at most one at a time, cancelled when a new backoff arrives or backoff
   * ends.
   */
  private var job: Job? = null
  /**
   * Current backoff dialog: updateMessage rewrites its text each tick, and the progress observer
   * skips the spinner while it is showing.
   */
  private var dialog: AlertDialog? = null
  /**
   * Set on ON_START and cleared on ON_STOP, not on resume and pause.
   */
  private var isAppResumed = false
  protected var progressDialog: AlertDialog? = null

  init {
    scope.launch { backoffEvent.backOffEvent.collect { handleBackoff(it) } }
    scope.launch { fullStorageEvent.collect { if (it) showNoConnectionDialog() } }
    observeBackoffEvents()
  }

  private fun startCountdown(count: Long, message: String) {
    // Cancelling first keeps two countdowns from both writing currentBackOffValueInSec.
    job?.cancel()
    job = scope.launch {
      backoffEvent.currentBackOffValueInSec = count

      intervalFlowWithEnd(1, TimeUnit.SECONDS, count.toInt()).collect {
        // Remaining seconds are count minus the tick value, e.g. count 10 and tick 3 gives 7,
        // written to the shared state and the dialog text.
        backoffEvent.currentBackOffValueInSec = count - it
        updateMessage(count - it, message)
      }
    }
  }

  private fun showNoConnectionDialog(): AlertDialog? {
    dialog?.let { dismissSafely(it) }
    // Any earlier dialog is already dismissed above even when no activity is available here.
    val activity = application.currentStartedActivity ?: return null

    val alert = DialogHelper.showStorageFullDialog(activity) { onDialogRetry() }

    // The alert is built in every case but shown only while the activity is alive and the app is
    // started.
    return if (ActivityStateUtils.isActivityGone(activity) || !isAppResumed) {
      null
    } else {
      alert.show()
      alert
    }
  }

  private fun onDialogRetry() {
    // Emitting false clears the flag; the collector in init reacts only to true, so this does not
    // reopen the dialog.
    scope.launch {
      fullStorageEvent.emit(false)
    }
  }

  private fun handleBackoff(backoffOSDData: BackoffOSDData?) {

    // A null or negative backoff ends the backoff: the countdown stops, the dialog is dismissed
    // and the field cleared.
    dialog =
      if (backoffOSDData == null || backoffOSDData.backoff < 0) {
        job?.cancel()
        dialog?.let { dismissSafely(it) }
        null
      } else {
        createBackoffDialog(backoffOSDData)
      }
  }

  private fun createBackoffDialog(backoffOSDData: BackoffOSDData): AlertDialog? {
    dialog?.let { dismissSafely(it) }

    // Translated once and reused for every tick; a null message falls back to the connection-error
    // key.
    val message = translator.translateArgs(backoffOSDData.message ?: "sg.ui.error.connection.error")

    // Started before the activity check, so the countdown state keeps updating even when no dialog
    // can be shown.
    startCountdown(backoffOSDData.backoff, message)

    val activity = application.currentStartedActivity ?: return null

    val alert = DialogHelper.showBusyDialog(activity, buildCountdownMessage(backoffOSDData.backoff, message))

    return if (ActivityStateUtils.isActivityGone(activity) || !isAppResumed) {
      null
    } else {
      alert?.show()
      // Looked up after show(), once the dialog's views exist.
      alert?.findViewById<TextView?>(android.R.id.message)?.gravity = Gravity.CENTER
      alert
    }
  }

  /**
   * Message, newline, then the seconds, e.g. "text\n7".
   */
  private fun buildCountdownMessage(it: Long, message: String): String = SpannableStringBuilder().apply {
    append(message,
      StyleSpan(Typeface.BOLD), SPAN_INCLUSIVE_EXCLUSIVE)
    append("\n")
    append(it.toString())
  }.toString()

  private fun observeBackoffEvents() {
    scope.launch {
      backoffEvent.progressbarEvent.collect { isRefresh ->
        val isGone = ActivityStateUtils.isActivityGone(application.currentStartedActivity)

        // Every event, true or false, first clears any existing loading dialog.
        progressDialog?.let { dismissSafely(it) }
        progressDialog = null

        // don't show progress bar if app is not active in foreground
        // OR activity for progressbar is gone in the meantime
        // OR there is a warning dialog at the time
        if (!isAppResumed || isGone || dialog?.isShowing == true) {
          return@collect
        }

        // show progress dialog only if requested
        if (isRefresh) {
          // Stays null if no activity is started.
          progressDialog = application.currentStartedActivity?.showLoadingDialog()
        }
      }
    }
  }

  private fun markAppStarted() {
    isAppResumed = true
  }

  private fun markAppStopped() {
    isAppResumed = false
  }

  private fun dismissSafely(dialog: AlertDialog) {
    val activity = application.currentStartedActivity
    // Checks the current started activity rather than the one the dialog was built on; if that
    // check fails the dialog is left as it is.
    if (activity != null && !activity.isFinishing && !activity.isDestroyed && dialog.isShowing) {
      try {
        dialog.dismiss()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  private fun updateMessage(it: Long, message: String) {
    try {
      // Does nothing while dialog is null, e.g. before createBackoffDialog has returned.
      dialog?.findViewById<TextView>(android.R.id.message)?.text = buildCountdownMessage(it, message)
    } catch (e: Exception) {
      // ignore
    }
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      ON_START  ->  markAppStarted()
      ON_RESUME ->  onAppResumed()
      ON_PAUSE  ->  onAppPaused()
      ON_STOP   ->  markAppStopped()
      else      -> {}
    }
  }

  abstract fun onAppResumed()
  abstract fun onAppPaused()

  /**
   * True on NoConnectionActivity, or on OfflinePlayerActivity launched with the no-connection
   * extra.
   */
  private fun isOfflineOrNoConnection(): Boolean {
    val activity = application.currentStartedActivity

    return (activity is OfflinePlayerActivity && activity.hasNoConnectionExtra())
        || activity is NoConnectionActivity
  }

  protected fun showNoConnectionScreen() {
    // Returns early so a second no-connection screen is not stacked on one already shown.
    if (isOfflineOrNoConnection()) {
      return
    }

    // Falls back to the application context when no activity is started.
    val context = application.currentStartedActivity ?: application.applicationContext
    NoConnectionActivity.start(context)
  }
}
