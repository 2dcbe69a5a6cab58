package load;

import com.bumptech.glide.load.EncodeStrategy;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for writing data from a resource to some persistent data store.
 */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
  /**
   * Returns an {@link EncodeStrategy} representing how the resource will be written.
   *
   * @param options The set of configuration options to apply when encoding.
   */
  @NonNull
  EncodeStrategy getEncoder(@NonNull Options options);
}
