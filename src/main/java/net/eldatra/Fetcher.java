package net.eldatra;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

/**
 * A fetcher of URL responses; call it off the main thread.
 */
public interface Fetcher {
  /**
   * Fetches a {@link Response} from a URL.
   */
  @WorkerThread
  @NonNull
  Response fetch(@NonNull String url) throws IOException;
}
