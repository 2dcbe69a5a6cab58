/*
 * Relays an activity's lifecycle callbacks into six hot RxJava streams, one per callback, which
 * subscribers pick with an integer in observeState. Each stream is built with Observable.create,
 * and the create block saves its emitter into a field. The dispatch methods push the activity
 * through that saved emitter. Because publish().autoConnect() only subscribes upstream on the
 * first subscriber, a dispatch made before anyone has subscribed to that state finds a null
 * emitter and is dropped. dispatchDestroy emits and then completes and clears every emitter, so
 * later dispatches do nothing.
 */
package R

import android.app.Activity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class ActivityLifecycleRelay {
    private var onCreateEmitter: ObservableEmitter<Activity>? = null
    private var onStartEmitter: ObservableEmitter<Activity>? = null
    private var onResumeEmitter: ObservableEmitter<Activity>? = null
    private var onPauseEmitter: ObservableEmitter<Activity>? = null
    private var onStopEmitter: ObservableEmitter<Activity>? = null
    private var onDestroyEmitter: ObservableEmitter<Activity>? = null

    /**
     * The create block runs once, when autoConnect first connects, so this field then holds the
     * single emitter that all subscribers share.
     */
    private val onCreateO: Observable<Activity> = Observable.create<Activity> {
        onCreateEmitter = it
    }

    /**
     * publish().autoConnect() shares one upstream subscription among all subscribers and connects
     * on the first one. Subscribers that arrive later miss events that were emitted earlier.
     */
    private val onCreate = onCreateO.publish().autoConnect()
    private val onStartO = Observable.create<Activity> {
        onStartEmitter = it
    }

    private val onStart = onStartO.publish().autoConnect()
    private val onResumeO = Observable.create<Activity> {
        onResumeEmitter = it
    }
    private val onResume = onResumeO.publish().autoConnect()

    private val onPauseO = Observable.create<Activity> {
        onPauseEmitter = it
    }
    private val onPause = onPauseO.publish().autoConnect()

    private val onStopO = Observable.create<Activity> {
        onStopEmitter = it
    }
    private val onStop = onStopO.publish().autoConnect()


    private val onDestroyO = Observable.create<Activity> {
        onDestroyEmitter = it
    }
    private val onDestroy = onDestroyO.publish().autoConnect()


    /**
     * Emits true for the first destroy event and then completes. Like the other streams, it only
     * connects when subscribed.
     */
    private var onMaybeDestroy: Maybe<Boolean> = onDestroy
        .firstElement()
        .map { true }

    /**
     * Skips a null emitter or one whose downstream is already disposed, so completing twice or
     * completing an emitter that was never created is harmless.
     */
    private fun completeEmitter(emitter: ObservableEmitter<*>?) {
        emitter?.takeIf { !it.isDisposed}?.onComplete()
    }

    /**
     * Completes each stream and nulls its emitter, so any later dispatch hits the null-safe call
     * and is ignored.
     */
    private fun completeAllEmitters() {
        completeEmitter(onCreateEmitter)
        onCreateEmitter = null
        completeEmitter(onStartEmitter)
        onStartEmitter = null
        completeEmitter(onResumeEmitter)
        onResumeEmitter = null
        completeEmitter(onPauseEmitter)
        onPauseEmitter = null
        completeEmitter(onStopEmitter)
        onStopEmitter = null
        completeEmitter(onDestroyEmitter)
        onDestroyEmitter = null

    }

    fun dispatchCreate(activity: Activity) {
        onCreateEmitter?.onNext(activity)
    }

    fun dispatchDestroy(activity: Activity) {
        // The destroy event is emitted before completion so destroy subscribers receive the
        // activity before the streams end.
        onDestroyEmitter?.onNext(activity)
        completeAllEmitters()
    }

    fun dispatchPause(activity: Activity) {
        onPauseEmitter?.onNext(activity)
    }

    fun dispatchResume(activity: Activity) {
        onResumeEmitter?.onNext(activity)
    }

    fun dispatchStart(activity: Activity) {
        onStartEmitter?.onNext(activity)
    }

    fun dispatchStop(activity: Activity) {
        onStopEmitter?.onNext(activity)
    }

    // 0 = create, 1 = start, 2 = resume, 3 = pause, 4 = stop, 5 = destroy; anything else yields an empty stream
    fun observeState(state: Int): Observable<out Activity> {
        // Returns the shared stream itself, so every caller asking for the same state sees the
        // same events. For example, state 5 gives the destroy stream.
        return when (state) {
            0 -> onCreate
            1 -> onStart
            2 -> onResume
            3 -> onPause
            4 -> onStop
            5 -> onDestroy
            else -> Observable.empty()
        }
    }
}
