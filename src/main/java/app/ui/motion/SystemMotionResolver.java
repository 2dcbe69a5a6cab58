package app.ui.motion;

import android.content.Context;

import androidx.annotation.Nullable;

import com.airbnb.lottie.utils.Utils;

/**
 * Reports reduced motion when the duration scale of the context is zero.
 */
public class SystemMotionResolver implements MotionResolver {
    @Override
    public MotionPreference getMotionPreference(@Nullable Context context) {
        // A null context counts as scale 1.0, so it always gives standard motion.
        final float scale = context == null ? 1.0f : Utils.getAnimationScale(context);
        // The comparison is exact: any nonzero scale, such as 0.5, keeps standard motion.
        return scale == 0.0f ? MotionPreference.REDUCED_MOTION : MotionPreference.STANDARD_MOTION;
    }
}
