/*
 * Interpolates integer keyframe values and accepts a keyframe with no end value by holding its
 * start value. The effective end is worked out first. It is then offered with the start and
 * progress figures to an optional value callback. With no callback, or a null result from it,
 * linear interpolation is used.
 */
package app.animation.keyframes;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.utils.MiscUtils;
import java.util.List;

public class IntegerFallbackKeyframeAnimation extends KeyframeAnimation<Integer> {

  public IntegerFallbackKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  int getValueAt(Keyframe<Integer> keyframe, float progress) {
    // Only a missing start value throws; a missing end is filled in below.
    if (keyframe.startValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // With start 10 and a null end, endValue becomes 10, so every progress yields 10 and the
    // callback also receives 10 as the end.
    int endValue;
    if (keyframe.endValue == null) {
      endValue = keyframe.getStartValueInt();
    } else {
      endValue = keyframe.getEndValueInt();
    }

    if (valueCallback != null) {
      //noinspection ConstantConditions
      Integer value =
          valueCallback.getValue(
              keyframe.startFrame,
              keyframe.endFrame,
              keyframe.startValue,
              endValue,
              progress,
              getInterpolatedCurrentKeyframeProgress(),
              getProgress());
      if (value != null) {
        return value;
      }
    }

    return MiscUtils.lerp(
        keyframe.getStartValueInt(),
        endValue,
        progress);
  }

  @Override
  Integer computeValue(Keyframe<Integer> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
