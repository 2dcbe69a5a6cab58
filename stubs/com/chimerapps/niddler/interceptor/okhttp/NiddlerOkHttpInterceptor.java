// Stand-in for com.chimerapps.niddler:niddler (NiddlerOkHttpInterceptor; not on Maven Central):
// passes every call on unchanged.
package com.chimerapps.niddler.interceptor.okhttp;

import com.chimerapps.niddler.core.Niddler;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class NiddlerOkHttpInterceptor implements Interceptor {

    public NiddlerOkHttpInterceptor(Niddler niddler, String name) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
