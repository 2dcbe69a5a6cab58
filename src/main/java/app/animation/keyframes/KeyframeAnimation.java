/*
 * Binds both type parameters of BaseAnimation to the same T and passes the keyframes on unchanged.
 */
package app.animation.keyframes;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

abstract class KeyframeAnimation<T> extends BaseAnimation<T, T> {

  KeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
    super(keyframes);
  }
}
