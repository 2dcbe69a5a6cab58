package load;

import android.content.Context;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;

/**
 * Transformations are also keys, so updateDigest, equals and hashCode must cover every parameter
 * that changes the output.
 */
public interface Transformation<T> extends Key {

  /**
   * Returns a resource containing the transformed data.
   *
   * <p> Implementations may either create and return a new resource
   * or may modify and return the provided resource.
   *
   * @param context A context.
   * @param resource The resource to be transformed.
   * @param outWidth The requested width of the transformed resource.
   * @param outHeight The requested height of the transformed resource.
   */
  @NonNull
  Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
      int outWidth, int outHeight);
}
