/*
 * Works as a pass-through link in an OkHttp interceptor chain.
 */
package app.network.interceptor;

import com.chimerapps.niddler.core.Niddler;

import okhttp3.Response;
import okhttp3.Interceptor;

import androidx.annotation.NonNull;

// Passes every request through unchanged.
public class RequestInterceptor implements Interceptor {
    public RequestInterceptor(@NonNull Niddler niddlerBase, @NonNull String expectedEndpoint) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        // proceed hands the request to the next link and returns that link's response unaltered.
        return chain.proceed(chain.request());
    }
}
