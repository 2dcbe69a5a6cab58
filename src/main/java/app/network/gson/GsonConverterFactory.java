/*
 * Connects Gson to Retrofit by turning each declared body type into a Gson type adapter and
 * wrapping that adapter in a converter. The request converter writes values out as JSON, and the
 * response converter reads JSON back into values.
 */
package app.network.gson;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // A null Gson is rejected here, so a misconfigured factory fails when it is set up rather
        // than on its first request.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                         Retrofit retrofit) {
        // The adapter depends only on the declared type, and the annotations and Retrofit instance
        // play no part in it. Unless getAdapter throws, a converter is returned for every type
        // Retrofit asks about.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                         Annotation[] annotations,
                         Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
