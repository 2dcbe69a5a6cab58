/*
 * Wraps a Cast context to track the current cast session, register and unregister framework
 * listeners, end a session and pass state on to app-level listeners. The static helpers create the
 * shared Cast context only when the Play Services check passes, and report availability only when
 * the chromecast flag is on. Callers pair addListeners with removeListeners. The session field is
 * read from the session manager in addListeners and is also changed by setCastSession and
 * onSessionEnded.
 */
package cast.control

import android.content.Context
import android.util.Log
import app.cache.GooglePlayServicesChecker
import app.config2.FeatureConfig
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener

class CastController(private val castContext: CastContext, private val onError: (error: Int) -> Unit) {

    companion object {

        /**
         * Failures are logged rather than thrown, so startup goes on without casting.
         */
        @JvmStatic
        fun initialize(context: Context, flavorConstants: FeatureConfig) {
            try {
                if (GooglePlayServicesChecker(flavorConstants).checkGooglePlayServices(context)) {
                    CastContext.getSharedInstance(context)
                }
            } catch (e: Exception) {
                Log.e("CastContext", "CastContext failed to be instantiated or PlayServices is not available")
            }

        }

        /**
         * The flag is checked first, so when casting is off the Cast context is never touched. A
         * RuntimeException from getSharedInstance returns false.
         */
        @JvmStatic
        fun isAvailable(context: Context, flavorConstants: FeatureConfig): Boolean {
            try {
                return flavorConstants.chromecast && CastContext.getSharedInstance(context) != null
            } catch (runtimeException: RuntimeException) {
                return false
            }
        }
    }

    private var castSession: CastSession? = null

    private val mSessionManagerListener: SessionManagerListener<CastSession> = CastSessionManagerListener(this)
    private var mCastStateListener: CastStateListener = CastStateListener { newState ->
        onCastStateChanged(newState)
    }
    private val stateListeners: ArrayList<CastStateListener2> = ArrayList()

    private var onErrorRunnable: Runnable? = null

    private fun updateCurrentSession() {
        castSession = castContext.sessionManager.currentCastSession
    }

    private fun onCastStateChanged(newState: Int) {

    }

    /**
     * Duplicates are ignored, so each listener is called once per notifyStateListeners.
     */
    fun addStateListener(listener: CastStateListener2) {
        if (stateListeners.contains(listener)) return
        stateListeners.add(listener)
    }

    /**
     * Ends a session only when one exists; false asks the framework not to stop casting on the
     * receiver. Any exception is printed and swallowed.
     */
    fun stopSession() {

        try {

            val sessionManager = castContext.sessionManager
            if (sessionManager.currentCastSession != null)
                sessionManager.endCurrentSession(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun reportError(error: Int) {
        onError(error)
    }

    fun removeListeners() {
        castContext.removeCastStateListener(mCastStateListener)
        castContext.sessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession::class.java)
    }

    fun addListeners() {

        castContext.addCastStateListener(mCastStateListener)
        castContext.sessionManager.addSessionManagerListener(mSessionManagerListener, CastSession::class.java)
        // Fetched only when no session is set yet, so a session already given through
        // setCastSession is kept.
        if (castSession == null) {
            updateCurrentSession()
        }

    }

    /**
     * Every registered listener gets the fixed state 4, whatever the actual cast state is.
     */
    fun notifyStateListeners() {
        stateListeners.forEach {
            it.onCastStateChanged(4)
        }
    }

    fun removeStateListener(listener: CastStateListener2?) {
        if (!stateListeners.contains(listener)) return
        stateListeners.remove(listener)
    }

    fun onSessionEnded(session: CastSession) {
        // Uses a reference comparison, so ending a session other than the tracked one leaves the
        // field unchanged.
        if (session === this.castSession) {
            this.castSession = null
        }
    }

    fun setOnErrorRunnable(onErrorRunnable: Runnable?) {
        this.onErrorRunnable = onErrorRunnable
    }

    fun setCastSession(session: CastSession?) {
        castSession = session
    }
}
