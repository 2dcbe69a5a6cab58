/*
 * Implements CastPlayer on the Google Cast framework. If Play services and the cast controller are
 * available at construction, it fetches the shared CastContext asynchronously and wraps it in a
 * CastController; until then the controller is null and lifecycle calls do nothing. Connection
 * state lives in the devices map. markConnected or a CONNECTED cast state sets it, and disconnect
 * clears it. Each of these changes pushes the current player type to the registered listeners.
 */
package cast

import android.app.Application
import app.config2.FeatureConfig
import app.deeplink.isGooglePlayAvailable
import app.di2.Translator
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.tvapi.StreamType
import cast.control.CastController
import cast.control.CastStateListener2
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import java.util.concurrent.Executors

class ChromecastPlayer(
  private val applicationContext: Application,
  private val translator: Translator,
  private val flavorConstants: FeatureConfig,
) : CastStateListener2, CastPlayer {

  private object DefaultStreamType : () -> StreamType? {
    override fun invoke(): StreamType? = null
  }

  private object ResetStreamType : () -> StreamType? {
    override fun invoke(): StreamType? = null
  }

  /**
   * Null until the CastContext task completes successfully, so every use goes through a safe call.
   */
  private var chromecastActivityHandler: CastController? = null
  private var errorDisplay: ((String) -> Unit)? = null
  private var onCastErrorRunnable: Runnable? = null
  private var isGooglePlayServicesAvailable = applicationContext.isGooglePlayAvailable()
  private val playerChangeListeners = ArrayList<(PlayerTypes) -> Unit>()
  private var castDeviceName: String? = null

  /**
   * A CHROMECAST entry exists only after initCastContext has run; a missing entry reads as not
   * connected.
   */
  private val devices = mutableMapOf<PlayerTypes, Boolean>()
  private var streamTypeProvider: () -> StreamType? = DefaultStreamType

  init {
    if (isPlayServicesAvailable() && CastController.isAvailable(applicationContext, flavorConstants)) {
      initCastContext()
    }
  }

  /**
   * Clears every connected flag but keeps the keys in the map.
   */
  private fun resetDeviceStates() {
    for (entry in devices.entries) {
      if (entry.value)
        entry.setValue(false)
    }
  }

  /*
    Whether Google Play services were available when this player was created.
  */
  fun isPlayServicesAvailable(): Boolean {
    return isGooglePlayServicesAvailable
  }

  /*
* Getter for the onCastErrorRunnable.
*/
  fun getCastErrorRunnable(): Runnable? {
    return onCastErrorRunnable
  }

  /*
* Initializes the chromecast cast context.
*/
  private fun initCastContext() {
    devices[PlayerTypes.CHROMECAST] = false

    // A dedicated single-thread executor is passed to getSharedInstance and shut down when the
    // task completes, whether or not it succeeded.
    val executor = Executors.newSingleThreadExecutor()
    CastContext.getSharedInstance(
      applicationContext, executor
    ).addOnCompleteListener {
      executor.shutdown()
      if (!it.isSuccessful) return@addOnCompleteListener
      this.chromecastActivityHandler = CastController(
        castContext = it.result,
        onError = ::onCastError
      )
    }
  }

  /*
  * Translates the cast error code into a message and passes it to the error display.
  */
  private fun onCastError(code: Int) {
    // First run runnable if it is set
    getCastErrorRunnable()?.run()

    // Codes 2002, 7 and 15 get their own translation keys; any other code gets the generic
    // connection error message.
    val error = when (code) {
      2002 -> {
        translator.translateArgs("sg.ui.castmenu.casting.canceled")
      }
      7, 15 -> {
        translator.translateArgs("sg.ui.castmenu.chromecast.network_error")
      }
      else -> {
        translator.translateArgs("sg.ui.castmenu.cast.connect.error")
      }
    }
    errorDisplay?.invoke(error)
  }

  private fun notifyPlayerChangeListeners() {
    this.playerChangeListeners.forEach { it(getCurrentPlayerType()) }
  }


  override fun addPlayerChangeListener(listener: (PlayerTypes) -> Unit) {
    // A listener already in the list by equals is not added twice; removal needs an equal
    // instance.
    if (!this.playerChangeListeners.contains(listener)) {
      this.playerChangeListeners.add(listener)
    }
  }

  override fun removePlayerChangeListener(listener: (PlayerTypes) -> Unit) {
    this.playerChangeListeners.remove(listener)
  }


  override fun setStreamTypeProvider(streamTypeProvider: () -> StreamType?) {
    this.streamTypeProvider = streamTypeProvider
  }

  override fun resetStreamType() {
    setStreamTypeProvider(ResetStreamType)
  }

  override fun onStart() {
    if (CastController.isAvailable(applicationContext, flavorConstants)) {
      // Listeners are registered only if the controller already exists, so an onStart that runs
      // before the cast context is ready registers nothing; onStop follows the same rule.
      chromecastActivityHandler?.apply {
        addListeners()
        addStateListener(this@ChromecastPlayer)
      }
    }
  }

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - default override - - - - - - - - - - - - - - - - -

  override fun markConnected() {
    devices[PlayerTypes.CHROMECAST] = true

    notifyPlayerChangeListeners()
  }

  /**
   * Notifies listeners after clearing the flags even when no controller exists to stop a session.
   */
  override fun disconnect() {
    chromecastActivityHandler?.stopSession()
    resetDeviceStates()

    notifyPlayerChangeListeners()
  }

  override fun onDetach() {
  }

  override fun onStop() {
    if (CastController.isAvailable(applicationContext, flavorConstants)) {
      chromecastActivityHandler?.apply {
        removeListeners()
        removeStateListener(this@ChromecastPlayer)
      }
    }
  }

  /**
   * Falls back to the feature config's player mode when the cast controller is unavailable or the
   * CHROMECAST flag is not set.
   */
  override fun getCurrentPlayerType(): PlayerTypes {
    if (isChromecastConnected()) {
      return PlayerTypes.CHROMECAST
    }

    return this.flavorConstants.playerMode
  }

  override fun setCastErrorRunnable(runnable: Runnable?) {
    // The runnable is stored even without a controller, so onCastError still runs it; only a
    // controller that already exists receives it.
    this.onCastErrorRunnable = runnable
    chromecastActivityHandler?.setOnErrorRunnable(runnable)
  }

  fun isChromecastConnected(): Boolean {
    return CastController.isAvailable(applicationContext, flavorConstants) && devices[PlayerTypes.CHROMECAST] == true
  }

  // - - - - - - - - - - - - - - - - - - - - chromecast state listener  - - - - - - - - - - - - - - - - - -
  override fun onCastStateChanged(newState: Int) {
    // Only CONNECTED is handled; other states leave the flag as it is, and only disconnect clears
    // it.
    when (newState) {
      CastState.CONNECTED -> {
        devices[PlayerTypes.CHROMECAST] = true
        notifyPlayerChangeListeners()
      }
    }
  }
}
