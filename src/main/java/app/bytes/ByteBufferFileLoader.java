/*
 * Lets Glide load image data from a File as a ByteBuffer. The factory hands out a loader that
 * holds no state. buildLoadData keys the request on the File and creates a FileBufferFetcher for
 * it. The fetcher reads the whole file through ByteBufferUtil.fromFile inside loadData. It then
 * reports either the buffer or the IOException to Glide's callback, with optional debug logging on
 * failure.
 */
package app.bytes;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * A model loader that reads files into {@link ByteBuffer ByteBuffers}.
 */
public class ByteBufferFileLoader implements ModelLoader<File, ByteBuffer> {
  /**
   * This tag is used both to check whether debug logging is enabled and to label the failure
   * message.
   */
  private static final String TAG = "ByteBufferFileLoader";

  /**
   * An implementation of a DataFetcher that loads data from a File as a ByteBuffer.
   */
  private static final class FileBufferFetcher implements com.bumptech.glide.load.data.DataFetcher<ByteBuffer> {
    private final File file;

    FileBufferFetcher(File file) {
      this.file = file;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority,
        @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super ByteBuffer> callback) {
      try {
        ByteBuffer result = ByteBufferUtil.fromFile(file);
        callback.onDataReady(result);
      } catch (IOException e) {
        // Logging happens only when debug level is enabled for this tag, but the failure is passed
        // to the callback either way.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Failed to obtain ByteBuffer for file", e);
        }
        // On the IOException path, the callback gets onLoadFailed and never onDataReady, so each
        // load ends in exactly one of the two.
        callback.onLoadFailed(e);
      }
    }

    /**
     * The file is read to completion inside loadData, so there is nothing to release or interrupt
     * here.
     */
    @Override
    public void cleanup() {
      // Do  nothing.
    }

    @Override
    public void cancel() {
      // Do  nothing.
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

  /**
   * Factory for loading {@link ByteBuffer ByteBuffers} from {@link File Files}.
   */
  public static class FileBufferLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
    @Override
    public void teardown() {
      // Do nothing.
    }

    @NonNull
    @Override
    public ModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // A new loader is built on every call; it has no fields, so instances are interchangeable.
      return new ByteBufferFileLoader();
    }
  }

  @Override
  public LoadData<ByteBuffer> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
    // File.equals compares path names, so the key stays the same for the same path even if the
    // file's contents change.
    return new LoadData<>(new ObjectKey(model), new FileBufferFetcher(model));
  }

  @Override
  public boolean handles(@NonNull File file) {
    // Every File is accepted without checking that it exists; read failures show up only later, in
    // loadData.
    return true;
  }
}
