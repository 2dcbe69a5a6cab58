/*
 * Base fragment for the screens that locks phones to portrait and relays lifecycle callbacks to a
 * FragmentLifecycleObservable. onCreate locks orientation before calling super, then creates
 * onDestroyDisposables so subclasses can add subscriptions that onDestroy disposes. Create, start
 * and resume are dispatched after the super call, while pause, stop and destroy are dispatched
 * before it, so observers hear of a state after the fragment enters it and before it leaves it.
 */
package app.member.icons

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.TypedValue

import app.config.LayoutResources
import app.tracking2.TrackedFragment
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : TrackedFragment() {

    private fun lockOrientationIfNeeded() {
        // Tablets keep the activity's orientation, and so do subclasses that return true from
        // isRotateOnPhoneAllowed.
        if (!resources.getBoolean(LayoutResources.isTablet) && !isRotateOnPhoneAllowed()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                val typedValue = TypedValue()
                val theme = requireActivity().theme
                // A boolean attribute resolves to data -1 when it is true, which is the value the
                // check below matches.
                theme.resolveAttribute(android.R.attr.windowIsTranslucent, typedValue, true)
                // Translucent themes keep their orientation on API 26
                if (typedValue.data == -1) {
                    return
                }
            }
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Returns false unless a subclass overrides it, because rotateOnPhoneAllowed is never set in
     * this class.
     */
    open fun isRotateOnPhoneAllowed() = rotateOnPhoneAllowed

    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientationIfNeeded()
        super.onCreate(savedInstanceState)
        // Each creation gets a fresh container; onDestroyDisposables is lateinit, so reading it
        // before onCreate throws.
        onDestroyDisposables = CompositeDisposable()
        lifecycleObservable.dispatchOnCreate(this)
    }

    override fun onDestroy() {
        // Ends the subscriptions that subclasses registered during the fragment's life; a disposed
        // CompositeDisposable also disposes anything added to it later.
        onDestroyDisposables.dispose()
        lifecycleObservable.dispatchOnDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleObservable.dispatchOnPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservable.dispatchOnResume(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservable.dispatchOnStart(this)
    }

    override fun onStop() {
        lifecycleObservable.dispatchOnStop(this)
        super.onStop()
    }

    open lateinit var onDestroyDisposables: CompositeDisposable
    private var rotateOnPhoneAllowed: Boolean = false
    private var lifecycleObservable: FragmentLifecycleObservable = FragmentLifecycleObservable()
}
