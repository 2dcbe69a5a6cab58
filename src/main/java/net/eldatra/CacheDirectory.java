package net.eldatra;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A fetch cache directory.
 */
public interface CacheDirectory {
  /**
   * Never null; existence of the directory is not promised.
   */
  @NonNull
  File getFile();
}
