package app.network.gson;

import B7.f_2;
import B7.z_2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends f_2.a_2 {

    /**
     * Uses a Gson with default settings. Pass a configured instance to create when custom adapters
     * are needed.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Rejecting null here makes the failure happen at setup instead of on the first request or
        // response.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public f_2<?, RequestBody> c(Type type,
                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                         z_2 retrofit) {
        // The adapter is chosen by type alone. Annotations and the retrofit argument do not affect
        // it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public f_2<ResponseBody, ?> d(Type type,
                         Annotation[] annotations,
                         z_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
