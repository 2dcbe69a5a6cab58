/*
 * Exposes RxJava's standard schedulers. The static initializer builds io, computation, newThread
 * and single through the RxJavaPlugins init hooks, each given a Callable that reads a scheduler
 * from a nested holder class, while trampoline is taken directly. Each public accessor then passes
 * the stored scheduler through the matching RxJavaPlugins on-hook on every call, so a hook
 * installed later can change what callers receive.
 */
package app.rxschedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

/**
 * Standard schedulers, created lazily by holder classes and passed through the scheduler hooks.
 */
public final class Schedulers {
    /**
     * Assigned once by the static initializer; they hold what the init hooks returned, not
     * necessarily the holder instances.
     */
    static final Scheduler io;
    static final Scheduler computation;
    static final Scheduler newThread;
    static final Scheduler trampoline;
    static final Scheduler single;

    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler executor(Executor executor) {
        // Each call wraps the executor in a new ExecutorScheduler that is neither cached nor
        // passed through a plugin hook.
        return new ExecutorScheduler(executor, false); // 直接使用java.util.concurrent.Executor。
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.instance;
        }
    }

    public static Scheduler newThread() {
        return RxJavaPlugins.onNewThreadScheduler(newThread);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.instance;
        }
    }

    /**
     * Like the other holders, this class is loaded and its scheduler built no earlier than the
     * first time its Callable reads instance, which happens when the init hook runs that Callable.
     */
    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }


    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.instance;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }


    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.instance;
        }
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static {
        io = RxJavaPlugins.initIoScheduler(new IoCallable());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
        // Trampoline uses its shared instance directly, with no init hook.
        trampoline = TrampolineScheduler.instance();
        single = RxJavaPlugins.initSingleScheduler(new SingleCallable());
    }
}
