/*
 * Adapts an Android Handler to an RxJava Scheduler by delegating all work to the AndroidSchedulers
 * scheduler for the handler's looper.
 */
package app.scheduling;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Runs work on the looper of the given handler (asynchronous messages when async is set).
 */
final class LooperScheduler extends Scheduler {

    private final Scheduler looperScheduler;

    LooperScheduler(Handler handler, boolean async) {
        // Only the looper is taken; the given handler itself never posts anything.
        this.looperScheduler = AndroidSchedulers.from(handler.getLooper(), async);
    }

    @Override
    public Worker createWorker() {
        return looperScheduler.createWorker();
    }

    /**
     * The other scheduleDirect forms use Scheduler's defaults, which route through this method or
     * createWorker.
     */
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return looperScheduler.scheduleDirect(run, delay, unit);
    }
}
