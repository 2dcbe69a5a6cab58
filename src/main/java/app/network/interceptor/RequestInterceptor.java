package app.network.interceptor;

import C3.c_2;

import okhttp3.Response;
import okhttp3.Interceptor;

import androidx.annotation.NonNull;

// Passes every request through unchanged.
public class RequestInterceptor implements Interceptor {
    public RequestInterceptor(@NonNull c_2 niddlerBase, @NonNull String expectedEndpoint) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        return chain.proceed(chain.request());
    }
}
