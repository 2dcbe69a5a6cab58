package app.scheduling;

import io.reactivex.android.plugins.RxAndroidPlugins;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * Convenient singleton for scheduling work on the main thread of Android.
 */
public final class MainThreadSchedulers {
	/**
	 * The holder class loads, and the main-looper Handler is built, only when this callable first
	 * runs, not when this class loads.
	 */
	private static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
		@Override public Scheduler call() {
			return MainThreadHolder.scheduler;
		}
	});

	/** Returns the main-thread scheduler as passed through {@link SchedulerHooks}. */
	public static Scheduler mainThread() {
		// Routed through the hook on every call rather than cached.
		return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
	}

	private static final class MainThreadHolder {
		static final Scheduler scheduler = new LooperScheduler(new Handler(Looper.getMainLooper()), false);
	}
}
