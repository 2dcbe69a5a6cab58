/*
 * Lets Glide load images from in-memory byte arrays. A factory builds a ByteArrayLoader around an
 * ArrayConverter. For each request, buildLoadData pairs a cache key on the array with a
 * ByteArrayFetcher. The fetcher converts the array and passes the result to Glide's callback
 * synchronously inside loadData. The two factories differ only in their converter: one wraps the
 * bytes in an InputStream and the other in a ByteBuffer. Because all data is already in memory,
 * the fetcher's cleanup and cancel and the factories' teardown have nothing to release or stop.
 */
package app.bytes;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

/**
 * A model loader that translates byte arrays into data of the converter's type.
 *
 * @param <Data> The type of data that will be loaded from the {@code byte[]}.
 */
public class  ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    /**
     * Each fetcher serves a single model and keeps the array and converter it was built with, so
     * it carries no state between requests.
     */
    private static class  ByteArrayFetcher<Data> implements com.bumptech.glide.load.data.DataFetcher<Data> {
        private final ArrayConverter<Data> converter;
        private final byte[] model;

        ByteArrayFetcher(byte[] model, ArrayConverter<Data> converter) {
            this.model = model;
            this.converter = converter;
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // The data class comes from the converter, which keeps the fetcher's declared type in
            // step with what convert actually returns.
            return converter.getDataClass();
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(
                @NonNull com.bumptech.glide.Priority priority, @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super Data> callback) {
            // Conversion runs on the calling thread and has no onLoadFailed branch, so any
            // exception thrown by convert propagates out of loadData instead of reaching the
            // callback.
            callback.onDataReady(converter.convert(model));
        }
    }

    /** Converts bytes into the loaded data type. */
    public interface ArrayConverter<Data> {
        /**
         * Implementations must return an instance of the class reported by getDataClass, because
         * the fetcher forwards both without checking.
         */
        Data convert(byte[] bytes);

        Class<Data> getDataClass();
    }

    public static class  InputStreamLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Each build call wraps a new, stateless converter in a new loader.
            return new ByteArrayLoader<>(
                    new ArrayConverter<InputStream>() {
                        @Override
                        public Class<InputStream> getDataClass() {
                            return InputStream.class;
                        }

                        @Override
                        public InputStream convert(byte[] bytes) {
                            // ByteArrayInputStream reads from the given array without copying it,
                            // so the stream reflects the array's contents at the time it is read.
                            return new ByteArrayInputStream(bytes);
                        }
                    });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class  ByteBufferLoaderFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(
                    new ArrayConverter<ByteBuffer>() {
                        @Override
                        public Class<ByteBuffer> getDataClass() {
                            return ByteBuffer.class;
                        }

                        @Override
                        public ByteBuffer convert(byte[] bytes) {
                            // ByteBuffer.wrap shares the array: position starts at 0 and the limit
                            // equals the array length, so an empty array gives a buffer with no
                            // remaining bytes.
                            return ByteBuffer.wrap(bytes);
                        }
                    });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * The converter is shared by every fetcher this loader creates.
     */
    private final ArrayConverter<Data> converter;

    public  ByteArrayLoader(ArrayConverter<Data> converter) {
        this.converter = converter;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height,
                                          @NonNull Options options) {
        // ObjectKey compares models with equals, and Java arrays inherit identity equality. Two
        // arrays with identical contents therefore get different keys, while the same array
        // instance keeps one key even after its bytes change.
        return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, converter));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Every array is accepted, including an empty one, so this loader never declines a byte[]
        // model.
        return true;
    }
}
