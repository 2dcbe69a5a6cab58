package app.network.interceptor;

import C3.c_2;

import a7.E_2;
import a7.w_2;

import androidx.annotation.NonNull;

// Passes every request through unchanged.
public class RequestInterceptor implements w_2 {
    public RequestInterceptor(@NonNull c_2 niddlerBase, @NonNull String expectedEndpoint) {
    }

    @Override
    public E_2 b(w_2.a_2 chain) {
        return chain.a(chain.h());
    }
}
