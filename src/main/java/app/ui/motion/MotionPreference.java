package app.ui.motion;

/**
 * Whether animations run normally or in reduced form.
 */
public enum MotionPreference {
    STANDARD_MOTION,
    /**
     * SystemMotionResolver returns this only when the duration scale is exactly zero.
     */
    REDUCED_MOTION
}
