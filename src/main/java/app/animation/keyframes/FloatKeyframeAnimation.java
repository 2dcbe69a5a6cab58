/*
 * Produces float values for a keyframed property. For a keyframe and its local progress, it first
 * offers the frame range, both values and the progress figures to an optional value callback. If
 * no callback is set or it returns null, it interpolates linearly between the start and end
 * values. getValue and computeValue both go through this same path.
 */
package app.animation.keyframes;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.utils.MiscUtils;
import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation<Float> {

  public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
    super(keyframes);
  }

  public float getValue() {
    return getValueAt(getCurrentKeyframe(), getCurrentKeyframeProgress());
  }

  float getValueAt(Keyframe<Float> keyframe, float progress) {
    // Interpolation needs both ends, so a keyframe missing either value fails at once.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (valueCallback != null) {
      //noinspection ConstantConditions
      Float value =
          valueCallback.getValue(
              keyframe.startFrame,
              keyframe.endFrame,
              keyframe.startValue,
              keyframe.endValue,
              progress,
              getInterpolatedCurrentKeyframeProgress(),
              getProgress());
      if (value != null) {
        return value;
      }
    }

    // Example: start 2, end 6, progress 0.25 gives 2 + 0.25 × (6 − 2) = 3.
    return MiscUtils.lerp(
        keyframe.getStartValueFloat(),
        keyframe.getEndValueFloat(),
        progress);
  }

  @Override
  Float computeValue(Keyframe<Float> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
