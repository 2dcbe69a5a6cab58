package load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for decoding resources.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns true if this decoder will be able to decode the given source.
   * @param source The data the decoder will decode
   * @return True if the source can be decoded
   * @param options The options to apply.
   */
  boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

  /**
   * Returns a resource containing the decoded results or {@code null} if nothing could be decoded.
   * @param source The data the decoder will decode
   * @return A resource containing the decoded results
   * @param options The options to apply.
   */
  @Nullable
  Resource<Z> decode(@NonNull T source, int imageWidth, int newHeight, @NonNull Options options) throws IOException;
}
