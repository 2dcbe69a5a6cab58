/*
 * Builds a developer options dialog from one inflated layout, caching its views in fields of this
 * singleton and wiring each row to a handler that usually closes the menu and opens a further
 * dialog, share sheet or preference change. createDebugDialog must run first: it inflates and
 * binds the views, then registers an attach-state listener that clears the cached fields when that
 * layout leaves the window and rebinds them if a different layout is attached. Dependencies are
 * read from ExApplication.component once, when the object is first used, and every dialog it
 * creates shares them. Switch handlers write preferences at once and launch reloads or login
 * attempts in the activity's lifecycle scope.
 */
package app.debug

import accessibility.AccessibilityHelper
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.cache.DialogHelper
import app.consent.ProvisionCache
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.di3.LayoutIds
import app.di3.ServiceLocator
import app.di3.StyleIds
import app.di3.ViewIds
import R.LifecycleManager
import app.media.tracks.TrackSelector2
import app.navbar.AuthSession
import app.playback.DrmInfoHelper
import app.session.LogoutHandler
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.translations.TranslationsLoader
import app.util2.TrackType
import app.util2.selectTrack
import com.google.android.material.button.MaterialButton
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch

/**
 * Developer options dialog.
 */
object DebugMenuDialog {
    private val translator: Translator = ExApplication.component.translations()

    private val newTranslationsUseCase: TranslationsLoader = ExApplication.component.translationsLoader()
    private val sessionProvisionProvider: ProvisionCache = ExApplication.component.sessionManager()
    private val sessionHandler: AuthSession = ExApplication.component.authSession()

    private val sharedPrefs: AppPreferences = ExApplication.component.provideSharedPrefs()
    private val flavorConstants: FeatureConfig = ExApplication.component.provideFeatureConfig()
    private val logOutUseCase: LogoutHandler = ExApplication.component.provideSessionInvalidator()
    private val tvApiSessionHandler: AuthSession = ExApplication.component.authSession()
    private val amplitudeErrorDialogManager = ExApplication.component.provideAmplitudeErrorDialog()
    private val accessibilityHelper: AccessibilityHelper = ExApplication.component.provideAccessibilityHelper()
    private val defaultTrackSelectionHelper: TrackSelector2 = ExApplication.component.provideTrackSelector()

    /**
     * Selectors passed to shareToken; any other value makes shareToken show the no-data toast.
     */
    private val FCM_TOKEN_OPTION = 0
    private val FIREBASE_INSTANCE_ID_OPTION = 1

    /**
     * View references from the currently bound layout; they are null before createDebugDialog runs
     * and after unbindViews, so every use goes through a safe call.
     */
    private var batch_ll: LinearLayout? = null
    private var environments: TextView? = null
    private var fcm_token: TextView? = null
    private var firebase_instance_id: TextView? = null
    private var app_signature_id: TextView? = null
    private var chromecast_id_chooser: TextView? = null
    private var ad_replacement_deviation: TextView? = null
    private var keywords_id: TextView? = null
    private var player_debug_mode: TextView? = null
    private var drm_info: TextView? = null
    private var batch_installation_ID: TextView? = null
    private var tvapi_endpoint: TextView? = null
    private var tvapi_env: TextView? = null
    private var tvapi_debug_switch: SwitchCompat? = null
    private var reset_region: TextView? = null
    private var uat_translations_switch: SwitchCompat? = null
    private var thumbnailSeek: SwitchCompat? = null
    private var amplitude_error: TextView? = null
    private var crashlytics_test: TextView? = null
    private var clear_all: MaterialButton? = null
    /**
     * The layout these fields were read from, which viewBindingReleaser compares by identity to
     * tell whether an attach or detach event concerns the current binding.
     */
    private var boundView: View? = null

    /**
     * Keeps the cached fields tied to one layout: attaching a different layout rebinds to it, and
     * detaching the bound layout clears every field so the object no longer holds references into
     * that view tree.
     */
    private val viewBindingReleaser = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Skips rebinding when this same layout is already bound, as on its first attach right
            // after createDebugDialog bound it.
            if (boundView !== v) bindViews(v)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // A detach of an older layout is ignored so it cannot clear the fields of a newer
            // binding.
            if (boundView === v) unbindViews()
        }
    }

    /**
     * Clears every field set by bindViews plus boundView; handlers created earlier still hold the
     * dialog and activity, but safe calls on these fields become no-ops.
     */
    private fun unbindViews() {
        batch_ll = null; environments = null; fcm_token = null; firebase_instance_id = null
        app_signature_id = null; chromecast_id_chooser = null; ad_replacement_deviation = null
        keywords_id = null; player_debug_mode = null; drm_info = null; batch_installation_ID = null
        tvapi_endpoint = null; tvapi_env = null; tvapi_debug_switch = null; reset_region = null
        uat_translations_switch = null; thumbnailSeek = null; amplitude_error = null
        crashlytics_test = null; clear_all = null; boundView = null
    }

    /**
     * Restores debug preferences to defaults: the first configured environment, an empty cast id,
     * zero ad deviation, no endpoint, variant or region, and the debug toggles off.
     * flavorConstants.envs must hold at least one entry or the indexing throws.
     */
    private fun resetPrefs() = with(sharedPrefs) {
        tvapiDebugMode = false
        endpoint = null
        setEnvironment(flavorConstants.envs[0])
        setChromecastId("")
        adReplacementDeviation = 0L
        debugVariant = null
        tvapiDebugMode = false
        translationsUATEnabled = false
        setRegionCode(null)
        selectedRegion = null
        setThumbnailSeekingEasterEgg(false)

        // Syncs whichever switches are still bound; since their change listeners are attached, a
        // value that actually changes here fires onUatTranslationsChanged or onTvApiDebugChanged
        // and launches a translations reload or login attempt.
        uat_translations_switch?.isChecked = translationsUATEnabled
        tvapi_debug_switch?.isChecked = tvapiDebugMode
        tvapi_debug_switch?.isChecked = tvapiDebugMode
        thumbnailSeek?.isChecked = isThumbnailSeekingEasterEggEnabled()
    }

    /**
     * Inflates the layout with no parent and returns the dialog without showing it, so the caller
     * must call show(). Views are bound before create(), and create() runs before any listener is
     * set because every handler closes over the resulting dialog. A view absent from the layout is
     * left unwired because its field stays null.
     */
    @JvmStatic
    fun createDebugDialog(activity: BaseActivity): AlertDialog =
        AlertDialog.Builder(activity).run {
            val view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_debug, null, false)
            bindViews(view)
            // Registered after bindViews, so the first attach finds boundView already equal to
            // this view and does not bind again.
            view.addOnAttachStateChangeListener(viewBindingReleaser)
            setView(view)
            val dialog = create()
            // The batch row is shown only when the feature config enables it, the environments row
            // only when a platform is stored.
            batch_ll?.visibility = if (flavorConstants.batch) View.VISIBLE else View.GONE
            environments?.visibility = if (sharedPrefs.platform != null) View.VISIBLE else View.GONE
            fcm_token?.setOnClickListener { onFcmTokenClicked(dialog, activity, it) }
            firebase_instance_id?.setOnClickListener { onFirebaseIdClicked(dialog, activity, it) }
            environments?.setOnClickListener { onEnvironmentsClicked(dialog, activity, it) }
            chromecast_id_chooser?.setOnClickListener { onChromecastIdClicked(dialog, activity, it) }
            ad_replacement_deviation?.setOnClickListener { onAdReplacementClicked(dialog, activity, it) }
            keywords_id?.setOnClickListener { onKeywordsIdClicked(dialog, activity, it) }
            player_debug_mode?.setOnClickListener { onPlayerDebugClicked(dialog, activity, it) }
            batch_installation_ID?.setOnClickListener { onBatchInstallationClicked(dialog, activity, it) }
            tvapi_endpoint?.setOnClickListener { onTvApiEndpointClicked(dialog, activity, it) }
            tvapi_env?.setOnClickListener { onTvApiEnvClicked(dialog, activity, it) }
            drm_info?.setOnClickListener { onDrmInfoClicked(dialog, activity, it) }
            reset_region?.apply {
                // Region reset is offered only when the host is a TVApiMainActivity.
                isVisible = activity is TVApiMainActivity
                setOnClickListener { onResetRegionClicked(dialog, activity, it) }
            }
            uat_translations_switch?.apply {
                // The stored state is applied before the listener is attached so restoring it does
                // not trigger a reload.
                isChecked = sharedPrefs.translationsUATEnabled
                setOnCheckedChangeListener { _, isChecked -> onUatTranslationsChanged(activity, isChecked) }
            }
            thumbnailSeek?.apply {
                isChecked = sharedPrefs.isThumbnailSeekingEasterEggEnabled()
                setOnCheckedChangeListener { _, isChecked -> onThumbnailSeekChanged(isChecked) }
            }
            clear_all?.setOnClickListener { onClearAllClicked(dialog, activity, it) }
            amplitude_error?.setOnClickListener { onAmplitudeErrorClicked(dialog, activity, it) }
            crashlytics_test?.setOnClickListener { throwTestCrash(it) }
            tvapi_debug_switch?.apply {
                isChecked = sharedPrefs.tvapiDebugMode
                setOnCheckedChangeListener { _, isChecked -> onTvApiDebugChanged(activity, isChecked) }
            }
            app_signature_id?.isVisible = false
            // Ties the dialog to the activity through LifecycleManager, as each sub-dialog below
            // is tied as well.
            LifecycleManager.attachDialog(activity, dialog)
            dialog
        }

    private fun onFcmTokenClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        // Each row handler dismisses this menu before opening its follow-up; dismissal detaches
        // the layout, which makes viewBindingReleaser clear the view fields.
        dialog.dismiss()
        shareToken(activity, FCM_TOKEN_OPTION)
    }

    private fun onFirebaseIdClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        shareToken(activity, FIREBASE_INSTANCE_ID_OPTION)
    }

    private fun onDrmInfoClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showMediaDrmInfo(activity)
    }

    private fun onResetRegionClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        // The region is reset and the user logged out only after OK is pressed in this message
        // dialog.
        DialogHelper.showMessageDialog(
            activity = activity,
            title = "",
            message = "Click 'OK' to reset region information and log out.",
            onOkClick = Runnable { activity.resetRegionAndLogOut() }
        )
    }

    /**
     * Clears the stored region synchronously, then runs logout followed by handleLogOut in one
     * coroutine bound to the activity's lifecycle scope.
     */
    private fun BaseActivity.resetRegionAndLogOut() {
        sharedPrefs.apply {
            setRegionCode(null)
            selectedRegion = null
        }
        this.lifecycleScope.launch {
            logOutUseCase.logout()
            tvApiSessionHandler.handleLogOut()
        }
    }

    /**
     * The preference is stored before the reload is launched, and the reload uses the language
     * code stored at that moment.
     */
    private fun onUatTranslationsChanged(activity: BaseActivity, isEnabled: Boolean) {
        sharedPrefs.translationsUATEnabled = isEnabled
        activity.lifecycleScope.launch {
            newTranslationsUseCase.loadTranslations(sharedPrefs.languageCode)
        }
    }

    private fun onThumbnailSeekChanged(isEnabled: Boolean) {
        sharedPrefs.setThumbnailSeekingEasterEgg(isEnabled)
    }

    /**
     * resetPrefs runs while the switches are still bound so they show the reset values; dismissing
     * first would have cleared those fields.
     */
    private fun onClearAllClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        resetPrefs()
        dialog.dismiss()
        DialogHelper.showWarningDialog(activity, "To apply the reset option, the device needs to be restarted.")
    }

    private fun onAmplitudeErrorClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        // createDialog may return null, in which case nothing is shown.
        amplitudeErrorDialogManager.createDialog(activity)?.show()
    }

    /**
     * Throws from a click listener on the main thread, so the exception is uncaught and the app
     * crashes; it exists to produce a test crash report.
     */
    private fun throwTestCrash(view: View) {
        throw RuntimeException("Fake analytics crash from easter egg for testing purposes")
    }

    /**
     * Stores the toggle, then fetches provision and stops if it is null. Otherwise it tries to log
     * in and shows the debug label only when the result carries data and the host is a
     * TVApiMainActivity. Turning the switch off runs the same login path.
     */
    private fun onTvApiDebugChanged(activity: BaseActivity, isEnabled: Boolean) {
        sharedPrefs.tvapiDebugMode = isEnabled
        activity.lifecycleScope.launch {
            sessionProvisionProvider.fetchProvision() ?: return@launch
            sessionHandler.tryLogin()
                .data
                ?.let { (activity as? TVApiMainActivity)?.showDebugLabel() }
        }
    }

    private fun onEnvironmentsClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        DebugInfoDialog(activity, activity.lifecycleScope)
    }

    private fun onChromecastIdClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showChromecastIdDialog(activity)
    }

    private fun onAdReplacementClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        // The ad replacement row opens the StreamOffsetDialog built by showAppSignatureDialog.
        showAppSignatureDialog(activity)
    }

    private fun onKeywordsIdClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        // The settings dialog may be null, in which case nothing is shown.
        SharedPrefsDialogs.createSettingsDialog(activity, sharedPrefs, translator)?.show()
    }

    private fun onPlayerDebugClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showPlayerDebugDialog(activity)
    }

    private fun onBatchInstallationClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showBatchInstallationId(activity)
    }

    private fun onTvApiEndpointClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showEndpointDialog(activity)
    }

    private fun onTvApiEnvClicked(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showEnvDialog(activity)
    }

    private fun getUiLanguage(): String? = defaultTrackSelectionHelper.getAppLanguageCode()

    /**
     * Uses the locator's user id, or the fallback text when it is null; with() makes that string
     * the receiver, so Copy copies exactly what was shown. Example: with no user id, Copy puts
     * "Batch not supported" on the clipboard.
     */
    private fun showBatchInstallationId(activity: BaseActivity) = with(ServiceLocator.locator.getUserId() ?: "Batch not supported") {
        DialogHelper.showInfoDialog(
            activity,
            this,
            "Batch Installation ID",
            "Copy",
            { activity.copyInstallationId(this) },
            { }
        )
    }

    private fun BaseActivity.copyInstallationId(installationId: String) {
        // The safe cast leaves clipboard null if the service is unavailable, and then the copy
        // does nothing.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("Installation ID", installationId)
        clipboard?.setPrimaryClip(clip)
    }

    private fun showMediaDrmInfo(activity: BaseActivity) {
        // Only the first reported DRM system is described; with none, the method returns without
        // showing anything.
        val drmInfo = DrmInfoHelper.getDrmSystems().firstOrNull() ?: return
        drmInfo.run {
            val drmInfoHelper = DrmInfoHelper
            // Each line falls back to Unknown or null text when its value is missing; an empty
            // preferred audio list prints as an empty string.
            val str: String = buildString {
                append("System: $name \n")
                append("Security level: ${securityLevel ?: "Unknown"} \n")
                append("System ID: ${systemId ?: "Unknown"} \n")
                append("HDCP level: ${drmInfoHelper.getHdcpLevel() ?: "Unknown"} \n")
                append("Max HDCP level: ${drmInfoHelper.getMaxHdcpLevel() ?: "Unknown"} \n")
                append("----------------\n")
                append("Audio description enabled: ${accessibilityHelper.isAudioDescriptionEnabled()} \n")
                append("Hearing impaired enabled: ${accessibilityHelper.isCaptioningEnabled()} \n")
                append("userAudioConfig: ${sharedPrefs.selectTrack(TrackType.AUDIO)?.trackLanguage ?: "null"} \n")
                append("userSubtitleConfig: ${sharedPrefs.selectTrack(TrackType.TEXT)?.trackLanguage ?: "null"} \n")
                append("userUiLanguage: ${getUiLanguage() ?: "null"} \n")
                append("tvapiPreferredAudioLanguages: ${sharedPrefs.preferredAudio.joinToString(", ") ?: "null"} \n")
            }
            // The OK button is relabelled with the share label and sends the same text that was
            // displayed.
            DialogHelper.showMessageDialog(activity, true, activity.getString(StyleIds.drmInfoTitle), str, okTranslationKey = activity.getString(StyleIds.shareLabel)) {
                shareDebugInfo(str, activity)
            }
        }
    }

    /**
     * Starts ACTION_SEND directly without a chooser; if no app accepts text/plain, startActivity
     * throws ActivityNotFoundException.
     */
    private fun shareDebugInfo(infoToShare: String, activity: BaseActivity) {
        val sendIntent = Intent()
            .apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, infoToShare)
                type = "text/plain"
            }

        activity.startActivity(sendIntent)
    }

    private fun showEndpointDialog(activity: BaseActivity) {
        // Same dialog class as showEnvDialog, differing only in the ChoiceType passed.
        TvApiEnvironmentDialog()
            .createDialog(activity, TvApiEnvironmentDialog.ChoiceType.ENDPOINT)
            .apply {
                LifecycleManager.attachDialog(activity, this)
                show()
            }
    }

    private fun showEnvDialog(activity: BaseActivity) {
        TvApiEnvironmentDialog()
            .createDialog(activity, TvApiEnvironmentDialog.ChoiceType.ENV)
            .apply {
                LifecycleManager.attachDialog(activity, this)
                show()
            }
    }

    /**
     * Sets boundView first so the attach listener recognises this layout; each lookup yields null
     * when the id is absent from it.
     */
    private fun bindViews(view: View) {
        boundView = view
        batch_ll = view.findViewById(ViewIds.batch_ll)
        environments = view.findViewById(ViewIds.environments)
        fcm_token = view.findViewById(ViewIds.fcm_token)
        firebase_instance_id = view.findViewById(ViewIds.firebase_instance_id)
        chromecast_id_chooser = view.findViewById(ViewIds.chromecast_id_chooser)
        ad_replacement_deviation = view.findViewById(ViewIds.ad_replacement_deviation)
        keywords_id = view.findViewById(ViewIds.keywords_id)
        player_debug_mode = view.findViewById(ViewIds.player_debug_mode)
        drm_info = view.findViewById(ViewIds.drm_info)
        batch_installation_ID = view.findViewById(ViewIds.batch_installation_ID)
        tvapi_endpoint = view.findViewById(ViewIds.tvapi_endpoint)
        tvapi_env = view.findViewById(ViewIds.tvapi_env)
        reset_region = view.findViewById(ViewIds.reset_region)
        uat_translations_switch = view.findViewById(ViewIds.uat_translations_switch)
        clear_all = view.findViewById(ViewIds.clear_all)
        tvapi_debug_switch = view.findViewById(ViewIds.tvapi_debug_switch)
        app_signature_id = view.findViewById(ViewIds.app_signature_id)
        amplitude_error = view.findViewById(ViewIds.amplitude_error)
        crashlytics_test = view.findViewById(ViewIds.crashlytics_test)
        thumbnailSeek = view.findViewById(ViewIds.thumbnailSeek)
    }

    private fun showAppSignatureDialog(activity: BaseActivity) {
        StreamOffsetDialog()
            .createDialog(activity)
            .apply {
                LifecycleManager.attachDialog(activity, this)
                show()
            }
    }

    private fun showChromecastIdDialog(activity: BaseActivity) {
        CastIdDialog()
            .createDialog(activity, CastIdDialog.IdType.CHROMECAST_ID)
            .apply {
                LifecycleManager.attachDialog(activity, this)
                show()
            }
    }

    private fun shareToken(activity: BaseActivity, option: Int) {
        // Maps the option to its stored token; a missing token or an unknown option shows a toast
        // and returns before any dialog. Example: FIREBASE_INSTANCE_ID_OPTION with no stored
        // instance id gives only the toast.
        val token = when (option) {
            FCM_TOKEN_OPTION -> sharedPrefs.getFcmToken()
            FIREBASE_INSTANCE_ID_OPTION -> sharedPrefs.getFirebaseInstanceId()
            else -> null
        } ?: run {
            Toast.makeText(activity, "There is no data available to show", Toast.LENGTH_SHORT).show()
            return
        }
        // OK on this dialog shares the token through sendTokenText.
        DialogHelper.showMessageDialog(activity, true, activity.getString(StyleIds.tokenTitle), token) {
            sendTokenText(token, activity)
        }
    }

    /**
     * Same ACTION_SEND handling as shareDebugInfo, including the throw when no app accepts plain
     * text.
     */
    private fun sendTokenText(message: String, activity: BaseActivity) {
        val sendIntent = Intent()
            .apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, message)
                type = "text/plain"
            }
        activity.startActivity(sendIntent)
    }

    private fun showPlayerDebugDialog(activity: BaseActivity) {
        // createVariantDialog may return null, so nothing is attached or shown in that case.
        VariantDialog.createVariantDialog(activity, sharedPrefs)?.apply {
            LifecycleManager.attachDialog(activity, this)
            show()
        }
    }
}
