package app.ui.motion;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Resolves the motion preference for a context.
 */
public interface MotionResolver {
    /**
     * The context may be null, so implementations must handle that case and still return a value.
     */
    MotionPreference getMotionPreference(@Nullable Context context);
}
