/*
 * Describes what a fetch returns; because it extends Closeable, it can be used in
 * try-with-resources.
 */
package net.eldatra;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A fetch response.
 */
public interface Response extends Closeable {
  @Nullable
  String getContentType();

  boolean isComplete();

  @NonNull
  InputStream openStream() throws IOException;

  @Nullable
  String getErrorMessage();
}
