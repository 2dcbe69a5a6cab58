/*
 * Builds and shows the app's AlertDialogs and one Snackbar, and looks up all user-visible text
 * through the Translator from the application component. Suspend functions wrap a dialog in
 * suspendCancellableCoroutine and resume the caller with what the pressed button means, or cancel
 * the coroutine when the activity is gone. The other functions take callbacks or Runnables, and
 * several only return a created dialog for the caller to show. Many entry points first check
 * ActivityStateUtils and pass the dialog to LifecycleManager.attachDialog before showing it.
 * showDialogOnMain posts the show to the main looper and repeats the activity check inside the
 * post.
 */
package app.cache

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import base.BaseActivity
import app.di2.Translator
import app.vellaro.RecordingRepeat
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.ui.support.getBrandColorId
import app.ui.support.loadImage
import app.ui.support.setButtonTextOrHide
import app.ui.support.setTextOrHide
import R.ActivityStateUtils
import R.LifecycleManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.norvator.norvator_components.FontDrawable
import kotlin.coroutines.resume
import kotlin.system.exitProcess

/**
 * Holds no stored state. Each dialog's listeners capture their own dialog, continuation or
 * callbacks, so separate calls share nothing but the translations getter.
 */
object DialogHelper {

    /**
     * Data for the disabled-reminder prompt. The first option maps to AllowEvent and the second to
     * DisallowEvent, so callers of showConsentDialog branch on the returned event rather than on
     * button text.
     */
    fun reminderConsentData(): DialogData<PermissionEvent> =
            DialogData(
                    description = translateKey("sg.ui.error.reminder.consent_disabled"),
                    firstOption = translateKey("sg.ui.error.reminder.consent_disabled.enable") to PermissionEvent.AllowEvent,
                    secondOption = translateKey("sg.ui.error.reminder.consent_disabled.cancel") to PermissionEvent.DisallowEvent
            )

    /**
     * Uses the same Allow/Disallow pair as the reminder variant, but the description comes from
     * the caller's translation key, so one builder serves any permission prompt.
     */
    fun permissionConsentData(descriptionKey: String): DialogData<PermissionEvent> =
            DialogData(
                    description = translateKey(descriptionKey),
                    firstOption = translateKey("sg.ui.action.allow") to PermissionEvent.AllowEvent,
                    secondOption = translateKey("sg.ui.action.disallow") to PermissionEvent.DisallowEvent
            )

    /**
     * Suspends until the user picks one of the options in data. When the activity is gone, the
     * continuation is cancelled, so the caller gets a CancellationException instead of an event.
     */
    suspend fun showConsentDialog(activity: Activity, title: String, data: DialogData<PermissionEvent>): PermissionEvent {
        return suspendCancellableCoroutine { continuation ->
            if (ActivityStateUtils.isActivityGone(activity)) continuation.cancel()
            else {
                val dialog = AlertDialog.Builder(activity).create()
                // The continuation goes to OptionDialogInflater together with the dialog, because
                // this function never resumes it itself; the result comes from the inflated option
                // view.
                dialog.setView(OptionDialogInflater.inflateDialog(activity.layoutInflater, dialog, data, continuation))
                dialog.setTitle(title)
                // Back key and outside touch are both disabled, so the option buttons are the only
                // way the dialog closes.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                LifecycleManager.attachDialog(activity, dialog)
                dialog.show()
            }
        }
    }

    suspend fun confirmUnschedule(activity: Activity): Boolean {
        val title = translateKey("sg.ui.message.record.series.title")
        val body = translateKey("sg.ui.message.record.unschedule.text")

        val unschedule = translateKey("sg.ui.message.record.unschedule.btn_choice.unschedule")
        val cancel = translateKey("sg.ui.message.record.unschedule.btn_choice.cancel")
        // A null result from showConfirmDialog (cancelled by back key or outside touch) becomes
        // false, so cancelling counts as not unscheduling.
        return showConfirmDialog(activity, title, body, unschedule, cancel) ?: false
    }

    /**
     * Keeps the three-way result: true for unschedule only (positive), false for unschedule and
     * remove (negative), and null when cancelled. Callers can therefore tell a cancel apart from
     * either choice.
     */
    suspend fun confirmUnscheduleRemove(activity: Activity): Boolean? {
        val title = translateKey("sg.ui.message.record.series.title")
        val body = translateKey("sg.ui.message.record.series.unschedule_remove.desc")
        val unscheduleOnly = translateKey("sg.ui.message.record.series.unschedule_only")
        val removeRecording = translateKey("sg.ui.message.record.series.unschedule_remove")
        return showConfirmDialog(activity, title, body, unscheduleOnly, removeRecording)
    }

    /**
     * Unlike the other confirmations, a gone context resumes with false instead of cancelling the
     * coroutine.
     */
    suspend fun confirmLogout(context: Context) = suspendCancellableCoroutine<Boolean> { continuation ->
        if (ActivityStateUtils.isContextGone(context)) continuation.resume(false)
        else AlertDialog.Builder(context)
                .setTitle(translateKey("sg.ui.action.logout"))
                .setMessage(translateKey("sg.ui.logout.question.desc"))
                .setPositiveButton(translateKey("sg.ui.action.yes")) { _, _ -> continuation.resume(true) }
                .setNegativeButton(translateKey("sg.ui.action.no")) { d, _ -> d.cancel() }
                .setOnCancelListener { continuation.resume(false) }
                .show()
                .also { dialog -> continuation.invokeOnCancellation { dialog.dismiss() } }
    }

    /**
     * Returns true for remove, false for the cancel button, and null when the dialog is cancelled
     * by back key or outside touch.
     */
    suspend fun confirmRemoveRecordings(activity: Activity): Boolean? {
        val title = translateKey("sg.ui.message.record.series.title")
        val body = translateKey("sg.ui.account.npvr.remove_recordings_text")
        val yesRemove = translateKey("sg.ui.action.yes.remove")
        val cancel = translateKey("sg.ui.action.cancel")
        return showConfirmDialog(activity, title, body, yesRemove, cancel)
    }

    suspend fun confirmRemoveRecording(activity: Activity): Boolean {
        val title = translateKey("sg.ui.message.record.remove_recording_text")
        val yesRemove = translateKey("sg.ui.message.record.remove_recording.btn_choice.confirm")
        val cancel = translateKey("sg.ui.message.record.remove_recording.btn_choice.cancel")
        // Title-only dialog: body is null, so no message is set. A cancelled dialog counts as
        // false.
        return showConfirmDialog(activity, title, null, yesRemove, cancel) ?: false
    }

    /**
     * Resumes with **true** for the confirmation button, **false** for the cancellation button
     * and **null** when the dialog gets cancelled.
     */
    private suspend fun showConfirmDialog(activity: Activity,
                                          title: String,
                                          body: String?,
                                          confirmation: String,
                                          cancellation: String): Boolean? {
        return suspendCancellableCoroutine { continuation ->
            if (ActivityStateUtils.isActivityGone(activity)) continuation.cancel()
            else {
                // Both buttons share this listener. which == BUTTON_POSITIVE turns a press into
                // true for the confirmation button and false for the cancellation button. Dismiss
                // does not trigger the cancel listener, so each press resumes only once.
                val listener = OnClickListener { d, which ->
                    d.dismiss()
                    continuation.resume(which == DialogInterface.BUTTON_POSITIVE)
                }
                val dialog = AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(body)
                        .setPositiveButton(confirmation, listener)
                        .setNegativeButton(cancellation, listener)
                        .create()
                LifecycleManager.attachDialog(activity, dialog)
                dialog.setCanceledOnTouchOutside(true)
                // A back key press or an outside touch cancels the dialog, which resumes the
                // caller with null.
                dialog.setOnCancelListener { continuation.resume(null) }
                dialog.show()
            }
        }
    }

    /**
     * Public entry point that only delegates to askSeriesChoice.
     */
    suspend fun showSeriesChoice(activity: Activity): RecordingRepeat = askSeriesChoice(activity)

    /**
     * Resolves to SINGLE for the episode button (positive) and to SERIES for the series button
     * (negative).
     */
    private suspend fun askSeriesChoice(activity: Activity): RecordingRepeat {
        return suspendCancellableCoroutine { continuation ->
            if (ActivityStateUtils.isActivityGone(activity)) continuation.cancel()
            else {
                val dialog = AlertDialog.Builder(activity).create()
                dialog.setTitle(translateKey("sg.ui.message.record.series.title"))
                dialog.setMessage(translateKey("sg.ui.message.record.series.text"))
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                // Cancelling the dialog cancels the coroutine, so the caller sees a
                // CancellationException rather than a default choice.
                dialog.setOnCancelListener { continuation.cancel() }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, translateKey("sg.ui.message.record.series.btn_choice.episode")) { d, _ ->
                    d.dismiss()
                    continuation.resume(RecordingRepeat.SINGLE)
                }
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, translateKey("sg.ui.message.record.series.btn_choice.series")) { d, _ ->
                    d.dismiss()
                    continuation.resume(RecordingRepeat.SERIES)
                }
                LifecycleManager.attachDialog(activity, dialog)
                dialog.show()
            }
        }
    }

    /**
     * Shows the delete confirmation through showMessageDialog. onOkClick runs only on OK; back key
     * or outside touch closes the dialog without calling it.
     */
    fun confirmDeleteDownload(activity: Activity, onOkClick: Runnable) {
        showMessageDialog(activity,
                cancelable = true,
                title = translateKey("sg.ui.download.osd.confirmdelete"),
                message = translateKey("sg.ui.download.osd.confirmdelete.desc"),
                shouldTranslate = true,
                onOkClick = onOkClick)
    }

    /**
     * Plain notice with a single neutral OK button and cancelling disabled, so OK is the only way
     * out. It accepts any Context and skips both the activity check and the lifecycle attachment.
     */
    fun showCellularDialog(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(translations.translateArgs("sg.ui.download.cellular.osd"))
        alertDialogBuilder.setMessage(translations.translateArgs("sg.ui.download.cellular.osd.desc"))
        alertDialogBuilder.setNeutralButton(translations.translateArgs("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    fun showPlayServicesError(activity: Activity) {
        if (ActivityStateUtils.isActivityGone(activity)) return
        val dialog = AlertDialog.Builder(activity)
                .setMessage(translateKey("sg.ui.error.google_play_services"))
                .setPositiveButton(translations.translateArgs("sg.ui.action.ok")) { d: DialogInterface, _: Int -> d.dismiss() }
                .show()
        // The dialog is already showing from Builder.show() when it gets attached to the activity.
        LifecycleManager.attachDialog(activity, dialog)
    }

    /**
     * The blank title makes showMessageDialog set no title. With cancelable false, OK (which runs
     * onOkClick) is the only way to close the dialog.
     */
    fun showUserBlockedDialog(activity: Activity, onOkClick: Runnable) {
        showMessageDialog(activity,
                cancelable = false,
                title = "",
                message = translateKey("sg.ui.sso.fatal.user_blocked"),
                shouldTranslate = true,
                onOkClick = onOkClick)
    }

    /**
     * Shows some message in form of dialog to inform user.
     *
     * @param shouldTranslate if **true**, `title` and `message` are used as translation keys.
     * If **false**, then simply `title` and `message` strings will be displayed.
     * @param okTranslationKey Translation key of the button text
     */
    fun showMessageDialog(activity: Activity,
                          cancelable: Boolean = true,
                          title: String,
                          message: String,
                          shouldTranslate: Boolean = false,
                          okTranslationKey: String? = null,
                          onOkClick: Runnable? = null) {
        if (ActivityStateUtils.isActivityGone(activity)) return
        val dialog = AlertDialog.Builder(activity).create()
        // The title is skipped when blank (empty or whitespace only), but the message is skipped
        // only when empty. For example, title "" as in showUserBlockedDialog gives a dialog with
        // no title.
        if (title.isNotBlank()) {
            dialog.setTitle(if (shouldTranslate) translations.translateArgs(title) else title)
        }
        if (message.isNotEmpty()) {
            dialog.setMessage(if (shouldTranslate) translations.translateArgs(message) else message)
        }
        // The label falls back to sg.ui.action.ok when okTranslationKey is null; otherwise that
        // key is translated. onOkClick runs before the dismiss.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, if (okTranslationKey == null) translations.translateArgs("sg.ui.action.ok") else translations.translateArgs(okTranslationKey)) { d, _ ->
            onOkClick?.run()
            d.dismiss()
        }
        // One flag governs both back-key cancel and outside-touch cancel. Cancelling never calls
        // onOkClick.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        LifecycleManager.attachDialog(activity, dialog)
        // The show is posted to the main looper, so this function can be called from any thread
        // that reaches this point.
        showDialogOnMain(activity, dialog)
    }

    /**
     * Fetched from the application component on every access rather than stored, so each
     * translateKey call goes through the component.
     */
    val translations: Translator
        get() = ExApplication.component.translations()

    fun showRemoveDeviceDialog(ctx: Context, deviceName: String?, onOkClicked: OnClickListener) {
        // A context that is not an Activity reaches isActivityGone as null.
        if (ActivityStateUtils.isActivityGone(ctx as? Activity)) return
        AlertDialog.Builder(ctx)
                .setTitle(translations.translateArgs("sg.ui.account.devices.remove_device"))
                .setMessage(translations.translateArgs("sg.ui.account.devices.remove_device_text", deviceName))
                .setPositiveButton(translations.translateArgs("sg.ui.action.yes"), onOkClicked)
                .setNegativeButton(translations.translateArgs("sg.ui.action.no")) { d, _ -> d.cancel() }
                .create()
                .apply { if (ctx !is BaseActivity) show() else showDialogOnMain(ctx, this) }
    }

    /**
     * Message and title are shown as given, without translation, while the OK label is translated.
     * The neutral button appears only when secondButtonKey is set, and only it runs
     * secondButtonCallback.
     */
    fun showInfoDialog(activity: Activity, message: String?, title: String? = null, secondButtonKey: String? = null, secondButtonCallback: () -> Unit = {}, onOk: () -> Unit = {}) {
        if (ActivityStateUtils.isActivityGone(activity)) return
        val listener = DialogInterface.OnClickListener { d, _ ->
            onOk.invoke()
            d.dismiss()
        }
        val secondButtonListener = DialogInterface.OnClickListener { d, _ ->
            secondButtonCallback.invoke()
            d.dismiss()
        }

        val dialog = AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(translateKey("sg.ui.action.ok"), listener)
                .create()

        // Over the player, the dialog window is made not focusable, so key input keeps going to
        // the activity window underneath.
        if (activity is PlayerActivity) {
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        title?.let {
            dialog.setTitle(it)
        }
        if (secondButtonKey != null) {
            dialog.setButton(
                    DialogInterface.BUTTON_NEUTRAL,
                    translateKey(secondButtonKey),
                    secondButtonListener
            )
        }
        LifecycleManager.attachDialog(activity, dialog)
        dialog.setCanceledOnTouchOutside(true)
        // A back key press or an outside touch also runs onOk, so callers see a cancel the same
        // way as an OK press.
        dialog.setOnCancelListener {
            onOk.invoke()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Same consent flow as showConsentDialog, but with a fixed title, data from buildConsentData
     * (which adds a third ConfigureEvent option) and a heavier 0.9 background dim.
     */
    suspend fun showRespectDataConsent(activity: Activity): PermissionEvent {
        return suspendCancellableCoroutine { continuation ->
            if (ActivityStateUtils.isActivityGone(activity)) continuation.cancel()
            else {
                val dialog = AlertDialog.Builder(activity).create()
                dialog.setView(OptionDialogInflater.inflateDialog(activity.layoutInflater, dialog, buildConsentData(), continuation))
                dialog.setTitle(translateKey("sg.ui.consent.respect_data"))
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.window?.setDimAmount(0.9f)
                LifecycleManager.attachDialog(activity, dialog)
                dialog.show()
            }
        }
    }

    /**
     * Creates the dialog but does not show it, so the caller has to call show(). Returns null when
     * the context is gone.
     */
    fun showRentingNotAllowed(context: Context): AlertDialog? {
        if (ActivityStateUtils.isContextGone(context)) return null
        return AlertDialog.Builder(context)
                .setMessage(translations.translateArgs("sg.ui.vod.renting.not_allowed"))
                .setPositiveButton(translations.translateArgs("sg.ui.action.ok")) { dialog, _ -> dialog.cancel() }
                .create()
    }

    /**
     * Returned unshown. okListener handles Remove, while Cancel is a neutral button that only
     * dismisses.
     */
    fun showRemoveSeriesDialog(ctx: Activity, okListener: OnClickListener): AlertDialog? {
        if (ActivityStateUtils.isActivityGone(ctx)) return null
        return AlertDialog.Builder(ctx)
                .setMessage(translateKey("sg.ui.message.record.remove_series_recordings"))
                .setTitle(translateKey("sg.ui.message.record.series.title"))
                .setPositiveButton(translateKey("sg.ui.action.yes.remove"), okListener)
                .setNeutralButton(translateKey("sg.ui.action.cancel")) { dialog, _ -> dialog.dismiss() }
                .create()
    }

    /**
     * The Retry button only dismisses. buttonCallback runs from the dismiss listener, so it fires
     * on every dismissal, including one triggered by the activity-state subscription.
     */
    fun showRetryDialog(activity: Activity, message: String, buttonCallback: () -> Unit): Unit {
        if (ActivityStateUtils.isActivityGone(activity)) return
        val listener = OnClickListener { d, _ ->
            d.dismiss()
        }

        val dialog = AlertDialog.Builder(activity)
                .setMessage(translations.translateArgs(message))
                .setPositiveButton(translations.translateArgs("sg.ui.action.retry"), listener)
                .setCancelable(false)
                .setOnCancelListener { d -> d.dismiss() }
                .create()
        dialog.setCanceledOnTouchOutside(false)
        val baseActivity = activity as? BaseActivity
        // For a BaseActivity, each emission of observeActivityState(5) dismisses the dialog. Other
        // activities get no subscription.
        val subscription = baseActivity?.observeActivityState(5)?.subscribe { dialog.dismiss() }
        dialog.setOnDismissListener {
            buttonCallback.invoke()
            // The subscription is disposed on dismiss, so it does not outlive the dialog.
            subscription?.dispose()
        }
        dialog.show()
    }

    /**
     * Busy dialog with no buttons, not cancelable, and returned unshown. It closes when the caller
     * dismisses it or when a BaseActivity state emission dismisses it first.
     */
    fun showBusyDialog(activity: Activity, message: String): AlertDialog? {
        if (ActivityStateUtils.isActivityGone(activity)) return null
        val dialog = AlertDialog.Builder(activity)
                .setMessage(translations.translateArgs(message))
                .setCancelable(false)
                .setOnCancelListener { d -> d.dismiss() }
                .create()
        dialog.setCanceledOnTouchOutside(false)
        val baseActivity = activity as? BaseActivity
        val subscription = baseActivity?.observeActivityState(5)?.subscribe { dialog.dismiss() }
        dialog.setOnDismissListener { subscription?.dispose() }
        return dialog
    }

    /**
     * Sign-up prompt with its own layout. When isSignUpAvailable is false, the sign-up button is
     * disabled and greyed, and an extra description is shown.
     */
    fun showSignUpDialog(ctx: Activity, isSignUpAvailable: Boolean, signUpClickListener: () -> Unit, closeListener: () -> Unit = {}): AlertDialog? {
        if (ActivityStateUtils.isActivityGone(ctx)) return null
        val view = ctx.layoutInflater.inflate(R.layout.dialog_signup, null, false)

        val dialog = AlertDialog.Builder(ctx)
                .setView(view)
                .create()

        // The description is null when sign-up is available, so tv_desc receives null through
        // setTextOrHide.
        val textDesc = if (!isSignUpAvailable) translations.translateArgs("sg.ui.signup.other_device.short") else null
        view.findViewById<TextView>(R.id.tv_headline).setTextOrHide(getAppName().getAppName())
        view.findViewById<TextView>(R.id.tv_title).setTextOrHide(translations.translateArgs("sg.ui.subscribe.desc"))
        view.findViewById<TextView>(R.id.tv_desc).setTextOrHide(textDesc)

        val buttonSignUp = view.findViewById<MaterialButton>(R.id.btn_signup)

        buttonSignUp.apply {
            setButtonTextOrHide(translateKey("sg.ui.action.signup"))
            // One color resource drives both the font icon and the button text, so the two always
            // match.
            val textColor = if (isSignUpAvailable) R.color.buttonTextBrandColor else R.color.loginButtonTextInActive
            setIcon(
                    FontDrawable.Builder(context, "e9c4").apply {
                        setColor(context.getColor(textColor))
                    }.build()
            )
            setTextColor(ContextCompat.getColor(context, textColor))
            // The background tint changes only when sign-up is unavailable; an available button
            // keeps its layout tint.
            if (!isSignUpAvailable) {
                backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.loginButtonInActive))
            }
            isEnabled = isSignUpAvailable
            setOnClickListener {
                signUpClickListener()
                dialog.dismiss()
            }
        }
        view.findViewById<MaterialButton>(R.id.btn_close).apply {
            setButtonTextOrHide(translateKey("sg.ui.action.close"))
            setOnClickListener {
                closeListener()
                dialog.dismiss()
            }
        }

        // The back key cancels and calls closeListener. Outside touch is disabled, so a stray tap
        // does not close the dialog.
        dialog.apply {
            setCancelable(true)
            setOnCancelListener { closeListener() }
            setCanceledOnTouchOutside(false)
        }
        dialog.show()

        return dialog
    }

    /**
     * Not cancelable, and OK ends the process with exitProcess(0), so the app terminates once the
     * user acknowledges. The title is a literal, and the message is shown untranslated.
     */
    fun showWarningDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
                .setTitle("Warning")
                .setMessage(message)
                .setPositiveButton(translations.translateArgs("sg.ui.action.ok")) { dialog, _ ->
                    dialog.dismiss()
                    exitProcess(0)
                }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * doOnDismiss runs on OK and on a cancel by back key or outside touch. The shown dialog is
     * returned; dismissing it from code does not call doOnDismiss.
     */
    fun showDismissableDialog(activity: Activity, message: String, doOnDismiss: () -> Unit): AlertDialog {
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            doOnDismiss()
            dialog.dismiss()
        }
        val dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(translateKey("sg.ui.action.ok"), listener)
            .setOnCancelListener {
                doOnDismiss()
                it.dismiss()
            }
            .create()
        dialog.show()
        return dialog
    }

    /**
     * The entry is compared exactly, with no trimming or case folding. AlertDialog buttons close
     * the dialog after any click, so a non-matching entry still closes it, just without calling
     * onPositiveClick.
     */
    fun showTextInputDialog(context: Activity, onPositiveClick: () -> Unit) {

        val inflater = context.layoutInflater
        val v = inflater.inflate(R.layout.dialog_edittext, null, false)
        val editText = v.findViewById<EditText>(R.id.et_name)

        val dialog = AlertDialog.Builder(context)
                .setView(v)
                .setPositiveButton(translations.translateArgs("sg.ui.action.ok")) { dialog, _ ->
                    // Only the expected access code confirms the dialog
                    if (editText.text.toString() == "<dev-access-code>") {
                        dialog.dismiss()
                        // onPositiveClick runs after the dismiss.
                        onPositiveClick()
                    }
                }
                .setNegativeButton(translations.translateArgs("sg.ui.action.cancel")) { dialog, _ ->
                    dialog.cancel()
                }
                .create()

        dialog.show()
    }

    /**
     * Retry and cancel both invoke buttonCallback, so the caller acts whichever way the dialog is
     * left. The dialog is shown before it is returned.
     */
    fun showNetworkErrorDialog(activity: Activity, buttonCallback: () -> Unit): AlertDialog {
        val listener = OnClickListener { d, _ ->
            buttonCallback.invoke()
            d.dismiss()
        }
        return AlertDialog.Builder(activity)
                .setTitle(translateKey("sg.ui.error.network.title"))
                .setMessage(translations.translateArgs("sg.ui.interactive_services_unreachable"))
                .setPositiveButton(translateKey("sg.ui.action.retry"), listener)
                .setOnCancelListener {
                    buttonCallback.invoke()
                    it.dismiss()
                }
                .create()
                .apply { show() }
    }

    /**
     * Returned unshown. Outside touch is disabled, but the back key can still cancel the dialog,
     * and that path does not call onPositiveClick.
     */
    fun showStorageFullDialog(context: Context, onPositiveClick: () -> Unit = {}): AlertDialog {
        return AlertDialog.Builder(context)
                .setTitle(translateKey("sg.ui.download.storage_full"))
                .setMessage(translateKey("sg.ui.download.storage_full.desc"))
                .setPositiveButton(translations.translateArgs("sg.ui.action.ok")) { dialog, _ ->
                    onPositiveClick()
                    dialog.dismiss()
                }
                .create()
                .apply { setCanceledOnTouchOutside(false) }
    }

    /**
     * translationY is negated, so a positive value lifts the snackbar. For example, 48f sets
     * view.translationY to -48f, which is 48 pixels above its normal position.
     */
    fun showSnackbar(view: View, message: String, translationY: Float = 0f) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).also { snackbar ->
            snackbar.view.translationY = -translationY
            snackbar.show()
        }
    }

    /**
     * brandColorId is read before the activity check. When it is non-null, both buttons use it as
     * text color; otherwise they keep the layout color.
     */
    fun showDownloadDeleteDialog(ctx: Activity, title: String?, okListener: () -> Unit) {
        val brandColorId = ctx.getBrandColorId()
        if (ActivityStateUtils.isActivityGone(ctx)) return
        val dialogLayout = ctx.layoutInflater.inflate(R.layout.dialog_download_delete, null, false)
        val dialog = AlertDialog.Builder(ctx).setView(dialogLayout).create()

        // A null title falls back to the generic confirm-delete headline.
        dialogLayout.findViewById<TextView>(R.id.tv_headline).setText(title ?: translateKey("sg.ui.download.osd.confirmdelete"))
        dialogLayout.findViewById<TextView>(R.id.tv_desc).setText(translateKey("sg.ui.download.osd.confirmdelete.desc"))

        // The primary button is the cancel action and only dismisses. The secondary button below
        // deletes by running okListener and then dismissing.
        dialogLayout.findViewById<MaterialButton>(R.id.btn_primary).also {
            it.visibility = View.VISIBLE
        }.apply {
            this.text = translateKey("sg.ui.action.download.cancel")
            if (brandColorId != null) {
                setTextColor(ContextCompat.getColor(ctx, brandColorId))
            }
            setOnClickListener { dialog.dismiss() }
        }

        dialogLayout.findViewById<MaterialButton>(R.id.btn_secondary).apply {
            this.text = translateKey("sg.ui.action.download.delete")
            if (brandColorId != null) {
                setTextColor(ContextCompat.getColor(ctx, brandColorId))
            }
            setOnClickListener {
                okListener.invoke()
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    /**
     * Posting defers the show to a later main-loop pass even when the call is already on the main
     * thread. That is why the activity is checked again inside the post: it may have finished in
     * the meantime.
     */
    fun showDialogOnMain(activity: Activity, dialog: Dialog) {
        Handler(Looper.getMainLooper()).post {
            if (ActivityStateUtils.isActivityGone(activity)) return@post
            LifecycleManager.attachDialog(activity, dialog)
            dialog.show()
        }
    }

    /**
     * Not cancelable. Only Continue, which dismisses and then opens pollUrl through
     * CustomTabsLauncher, or Skip, which just dismisses, closes the dialog.
     */
    fun showEmailPolling(activity: Activity, pollUrl: String) {
        if (ActivityStateUtils.isActivityGone(activity)) return
        val dialog = AlertDialog.Builder(activity).create()
        dialog.setTitle(translations.translateArgs("sg.ui.emailpolling"))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_email_polling, null, false)
        contentView.findViewById<TextView>(R.id.tv_email_polling_desc).setText(translations.translateArgs("sg.ui.emailpolling.desc"))
        contentView.findViewById<TextView>(R.id.btn_continue).apply {
            setText(translations.translateArgs("sg.ui.action.continue"))
            setOnClickListener {
                dialog.dismiss()
                CustomTabsLauncher.openWebPage(activity, pollUrl)
            }
        }
        contentView.findViewById<TextView>(R.id.btn_skip).apply {
            setText(translations.translateArgs("sg.ui.action.skip"))
            setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.setView(contentView)
        // A BaseActivity goes through showDialogOnMain and gets the dialog attached; other
        // activities show it directly.
        if (activity is BaseActivity) {
            showDialogOnMain(activity, dialog)
        } else {
            dialog.show()
        }
    }

    /**
     * Texts are translation keys, and a null key hides the matching view. Primary runs
     * primaryButtonListener; secondary and the back key run closeListener; outside touch is
     * ignored.
     */
    fun showPromoDialog(
        ctx: Activity,
        title: String?,
        subtitle: String?,
        primaryButton: String?,
        secondaryButton: String?,
        assetImage: AssetImage?,
        isLandscape: Boolean,
        primaryButtonListener: () -> Unit,
        closeListener: () -> Unit
    ): AlertDialog? {
        if (ActivityStateUtils.isActivityGone(ctx)) return null
        val view = ctx.layoutInflater.inflate(R.layout.dialog_promo, null, false)

        // The image URL is resolved against the just-inflated view. A null URL hides the image and
        // keeps the default builder and image width.
        val imageUrl = assetImage?.urlForViewOrNull(view)
        var imageWidth: Int? = null
        // In landscape the image gets a fixed share of the screen width
        val dialog = if (isLandscape && imageUrl != null) {
            // For example, on a 2000 px wide screen the image gets (2000 * 0.425).toInt() = 850
            // px, and the dialog uses the MinWidth theme.
            imageWidth = (ctx.resources.displayMetrics.widthPixels * 0.425).toInt()
            AlertDialog.Builder(ctx, R.style.alertDialogTheme_MinWidth)
        } else {
            AlertDialog.Builder(ctx)
        }.setView(view).create()

        view.findViewById<TextView>(R.id.tv_headline).setTextOrHide(title.translateKeyOrNull())
        view.findViewById<TextView>(R.id.tv_desc).setTextOrHide(subtitle.translateKeyOrNull())

        view.findViewById<MaterialButton>(R.id.btn_primary).apply {
            setButtonTextOrHide(primaryButton.translateKeyOrNull())
            // The spacer follows the button and is visible only when setButtonTextOrHide left the
            // button visible.
            view.findViewById<View>(R.id.view_primary_space).visibility =
                    if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
            setOnClickListener {
                primaryButtonListener()
                dialog.dismiss()
            }
        }
        view.findViewById<MaterialButton>(R.id.btn_secondary).apply {
            setButtonTextOrHide(secondaryButton.translateKeyOrNull())
            view.findViewById<View>(R.id.view_secondary_space).visibility =
                    if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
            setOnClickListener {
                closeListener()
                dialog.dismiss()
            }
        }
        view.findViewById<AppCompatImageView>(R.id.iv_promo_image).apply {
            imageWidth?.let { width ->
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.width = width
                // A height of 0 with a dimension ratio lets ConstraintLayout derive the height
                // from the fixed width. The float resource is turned into the ratio string that
                // layout params expect.
                lp.height = 0
                lp.dimensionRatio = ResourcesCompat.getFloat(context.resources, R.integer.image_ratio_16_9).toString()
                layoutParams = lp
            }
            // loadImage is called even for a null URL; the visibility is then set from the URL
            // alone.
            loadImage(imageUrl)
            visibility = if (imageUrl != null) View.VISIBLE else View.GONE
        }

        dialog.apply {
            setCancelable(true)
            setOnCancelListener { closeListener() }
            setCanceledOnTouchOutside(false)
        }
        dialog.show()

        return dialog
    }

    /**
     * Four positional arguments in order: the description, then the Allow, Disallow and Configure
     * options.
     */
    private fun buildConsentData(): DialogData<PermissionEvent> = DialogData(
            translateKey("sg.ui.consent.respect_data.desc"),
            translateKey("sg.ui.action.allow") to PermissionEvent.AllowEvent,
            translateKey("sg.ui.action.disallow") to PermissionEvent.DisallowEvent,
            translateKey("sg.ui.consent.configure") to PermissionEvent.ConfigureEvent
    )

    private fun getAppName(): AppName = ExApplication.component.appName()

    /**
     * Every key goes through translateArgs with no format arguments.
     */
    private fun translateKey(key: String): String = translations.translateArgs(key)

    /**
     * Keeps null as null, so setTextOrHide and setButtonTextOrHide can hide the view.
     */
    private fun String?.translateKeyOrNull(): String? =
            if (this != null) DialogHelper.translations.translateArgs(this) else null

    /**
     * Tells the user where to subscribe: a title and message given as translation keys, an OK
     * button, and a button with [negativeButtonKey] that only closes the dialog.
     */
    fun showSubscribeDialog(activity: Activity, titleKey: String, messageKey: String, cancelable: Boolean = true, negativeButtonKey: String? = null) {
        // Returns early when the activity is gone. cancelable controls both the back key and
        // outside touch. The dialog is attached here and again by showDialogOnMain, which shows it
        // on the main looper.
        if (ActivityStateUtils.isActivityGone(activity)) return
        val dialog = AlertDialog.Builder(activity)
                .setTitle(translateKey(titleKey))
                .setMessage(translateKey(messageKey))
                .setPositiveButton(translateKey("sg.ui.action.ok")) { d, _ -> d.dismiss() }
                .apply { negativeButtonKey?.let { setNegativeButton(translateKey(it)) { d, _ -> d.cancel() } } }
                .setCancelable(cancelable)
                .create()
        dialog.setCanceledOnTouchOutside(cancelable)
        LifecycleManager.attachDialog(activity, dialog)
        showDialogOnMain(activity, dialog)
    }
}
