/*
 * Animates gradient colors by interpolating each keyframe's start and end gradients into one
 * reusable GradientColor, sized once in the constructor.
 */
package app.animation.keyframes;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.GradientColor;
import java.util.List;

public class GradientKeyframeAnimation extends KeyframeAnimation<GradientColor> {

  /**
   * Every computeValue call overwrites and returns this same instance, so a kept reference changes
   * on later frames.
   */
  private final GradientColor gradientColor;

  public GradientKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
    // Sized to the largest start gradient: keyframes with 3 and 5 stops give arrays of length 5,
    // and null start values are skipped.
    int count = 0;
    for (int i = 0; i < keyframes.size(); i++) {
      GradientColor gradientColor = keyframes.get(i).startValue;
      if (gradientColor != null) {
        count = Math.max(count, gradientColor.getSize());
      }
    }
    gradientColor = new GradientColor(new float[count], new int[count]);
  }

  @Override
  GradientColor computeValue(Keyframe<GradientColor> keyframe, float keyframeProgress) {
    gradientColor.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
    return gradientColor;
  }
}
