/*
 * Turns lifecycle callbacks pushed in through the dispatch methods into one hot stream per event.
 * Each event has an Observable.create whose subscribe block stores its emitter in a field.
 * publish().autoConnect() connects that source only on the first subscriber, so until then the
 * emitter field is null and dispatch calls for that event are dropped. dispatchOnDestroy emits and
 * then completes and clears every emitter.
 */
package app.member.icons

import androidx.fragment.app.Fragment
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Exposes fragment lifecycle events, fed through the dispatch methods, as observables.
 */
class FragmentLifecycleObservable {

  /**
   * Completes the emitter rather than disposing it, which ends the shared stream for every
   * subscriber; null or already-disposed emitters are skipped.
   */
  private fun disposeEmitter(emitter: ObservableEmitter<*>?) {
    if (emitter != null && !emitter.isDisposed) {
      emitter.onComplete()
    }
  }

  private fun disposeAllEmitters() {
    disposeEmitter(onCreateEmitter)
    onCreateEmitter = null

    disposeEmitter(onStartEmitter)
    onStartEmitter = null

    disposeEmitter(onResumeEmitter)
    onResumeEmitter = null

    disposeEmitter(onPauseEmitter)
    onPauseEmitter = null

    disposeEmitter(onStopEmitter)
    onStopEmitter = null

    disposeEmitter(onDestroyEmitter)
    onDestroyEmitter = null
  }

  private var onCreateEmitter: ObservableEmitter<Fragment?>? = null
  private var onDestroyEmitter: ObservableEmitter<Fragment?>? = null
  private var onStopEmitter: ObservableEmitter<Fragment?>? = null
  private var onPauseEmitter: ObservableEmitter<Fragment?>? = null
  private var onResumeEmitter: ObservableEmitter<Fragment?>? = null
  private var onStartEmitter: ObservableEmitter<Fragment?>? = null
  /**
   * This block runs when autoConnect connects on the first subscriber to onCreate, and only then
   * is the emitter captured.
   */
  private val onCreateO = Observable.create<Fragment?> { emitter -> onCreateEmitter = emitter }
  private val onCreate = onCreateO.publish().autoConnect()
  private val onStartO = Observable.create<Fragment?> { emitter -> onStartEmitter = emitter }
  private val onStart = onStartO.publish().autoConnect()
  private val onResumeO = Observable.create<Fragment?> { emitter -> onResumeEmitter = emitter }
  private val onResume = onResumeO.publish().autoConnect()
  private val onPauseO = Observable.create<Fragment?> { emitter -> onPauseEmitter = emitter }
  private val onPause = onPauseO.publish().autoConnect()
  private val onStopO = Observable.create<Fragment?> { emitter -> onStopEmitter = emitter }
  private val onStop = onStopO.publish().autoConnect()
  private val onDestroyO = Observable.create<Fragment?> { emitter -> onDestroyEmitter = emitter }
  private val onDestroy = onDestroyO.publish().autoConnect()
  /**
   * Emits true on the first destroy event and then completes; if the stream completes with no
   * event, the Maybe completes empty.
   */
  private var onMaybeDestroy: Maybe<Boolean> = onDestroy.firstElement().map { true }
  private var onMaybeStop: Maybe<Boolean> = onStop.firstElement().map { true }

  fun dispatchOnStop(fragment: Fragment) {
    onStopEmitter?.onNext(fragment)
  }

  fun dispatchOnCreate(fragment: Fragment) {
    onCreateEmitter?.onNext(fragment)
  }

  fun dispatchOnDestroy(fragment: Fragment) {
    onDestroyEmitter?.onNext(fragment)
    // Emitting before completing lets subscribers see the destroy event; later dispatches find
    // null emitters and are dropped.
    disposeAllEmitters()
  }

  fun dispatchOnPause(fragment: Fragment) {
    onPauseEmitter?.onNext(fragment)
  }

  fun dispatchOnResume(fragment: Fragment) {
    onResumeEmitter?.onNext(fragment)
  }

  fun dispatchOnStart(fragment: Fragment) {
    onStartEmitter?.onNext(fragment)
  }
}
