package load;

import androidx.annotation.NonNull;

/**
 * An interface for writing data from a resource to some persistent data store.
 */
public interface ResourceEncoder<T> extends FileEncoder<i3.c_2<T>> {
  /**
   * Returns an {@link EncodeStrategy} representing how the resource will be written.
   *
   * @param options The set of configuration options to apply when encoding.
   */
  @NonNull
  EncodeStrategy getEncoder(@NonNull Options options);
}
