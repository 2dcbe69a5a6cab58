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
   * Completes rather than disposes, so subscribers receive onComplete; emitters already disposed
   * are skipped.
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

  /**
   * Declared before the observables so their null initializers run first and cannot overwrite an
   * emitter assigned by an early subscription.
   */
  private var onCreateEmitter: ObservableEmitter<Fragment?>? = null
  private var onDestroyEmitter: ObservableEmitter<Fragment?>? = null
  private var onStopEmitter: ObservableEmitter<Fragment?>? = null
  private var onPauseEmitter: ObservableEmitter<Fragment?>? = null
  private var onResumeEmitter: ObservableEmitter<Fragment?>? = null
  private var onStartEmitter: ObservableEmitter<Fragment?>? = null
  /**
   * The emitter field is set only when this source is subscribed; until then it stays null.
   */
  private val onCreateO = Observable.create<Fragment?> { emitter -> onCreateEmitter = emitter }
  private val onCreate = onCreateO.x().autoConnect()
  private val onStartO = Observable.create<Fragment?> { emitter -> onStartEmitter = emitter }
  private val onStart = onStartO.x().autoConnect()
  private val onResumeO = Observable.create<Fragment?> { emitter -> onResumeEmitter = emitter }
  private val onResume = onResumeO.x().autoConnect()
  private val onPauseO = Observable.create<Fragment?> { emitter -> onPauseEmitter = emitter }
  private val onPause = onPauseO.x().autoConnect()
  private val onStopO = Observable.create<Fragment?> { emitter -> onStopEmitter = emitter }
  private val onStop = onStopO.x().autoConnect()
  private val onDestroyO = Observable.create<Fragment?> { emitter -> onDestroyEmitter = emitter }
  private val onDestroy = onDestroyO.x().autoConnect()
  private var onMaybeDestroy: Maybe<Boolean> = onDestroy.k().map { true }
  private var onMaybeStop: Maybe<Boolean> = onStop.k().map { true }

  fun dispatchOnStop(fragment: Fragment) {
    // Events sent while the emitter is null are dropped, not buffered.
    onStopEmitter?.onNext(fragment)
  }

  fun dispatchOnCreate(fragment: Fragment) {
    onCreateEmitter?.onNext(fragment)
  }

  fun dispatchOnDestroy(fragment: Fragment) {
    // Destroy is emitted before every stream completes, so destroy subscribers see the fragment
    // first. Emitters are then null, so later dispatches are dropped.
    onDestroyEmitter?.onNext(fragment)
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
