package load;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Interface for writing data to some persistent data store.
 */
public interface FileEncoder<T> {
  /**
   * Writes the given data to the given file and returns true if the write completed
   * successfully.
   *
   * @param data The data to write.
   * @param file The File to write the data to.
   * @param options The set of configuration options to apply when encoding.
   */
  boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
