// Part of the stand-in for play-services-cast-framework (not served here): the PendingResult the
// stand-in's requests return, already complete; its callback runs on the main thread.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import java.util.concurrent.TimeUnit;

public final class CompletedResult<R extends Result> extends PendingResult<R> {
    private final R result;

    public CompletedResult(R result) {
        this.result = result;
    }

    @Override
    public R await() { return result; }

    @Override
    public R await(long time, TimeUnit unit) { return result; }

    @Override
    public void cancel() {}

    @Override
    public boolean isCanceled() { return false; }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { callback.onResult(result); }
        });
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
