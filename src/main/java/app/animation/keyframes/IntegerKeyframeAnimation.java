/*
 * Animates integer-encoded colors. For a keyframe and its local progress, it asks an optional
 * value callback first and otherwise blends the start and end values through
 * ColorUtils.blendColors. getValue evaluates the current keyframe, and computeValue serves the
 * base class through the same method.
 */
package app.animation.keyframes;

import com.airbnb.lottie.value.Keyframe;
import graphics.ColorUtils;
import com.airbnb.lottie.utils.MiscUtils;
import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation<Integer> {

  public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public int getValue() {
    return getValueAt(getCurrentKeyframe(), getCurrentKeyframeProgress());
  }

  public int getValueAt(Keyframe<Integer> keyframe, float progress) {
    // Both ends must be present; the blend has no fallback for a missing value.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // The callback is only consulted when the keyframe has an end frame.
    if (valueCallback != null && keyframe.endFrame != null) {
      //noinspection ConstantConditions
      Integer value =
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

    // Progress is clamped to 0..1 before blending, so 1.3 blends as 1.0 and −0.2 as 0.0; the
    // callback above still receives the unclamped progress.
    return ColorUtils.blendColors(
        MiscUtils.clamp(progress, 0f, 1f),
        keyframe.startValue.intValue(),
        keyframe.endValue.intValue());
  }

  @Override
  Integer computeValue(Keyframe<Integer> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
