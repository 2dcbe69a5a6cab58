package cast.control

/**
 * Hears the cast state (the framework's CastState values) that CastController passes on to its
 * state listeners.
 */
interface CastStateListener2 {
    fun onCastStateChanged(newState: Int)
}
