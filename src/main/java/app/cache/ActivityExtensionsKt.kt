/*
 * Extension helpers for activities: toggling system UI flags, finishing with or without a
 * transition, building scene-transition options around one shared view, locating the main
 * container, showing, hiding and polling the soft keyboard, and opening caption settings. The
 * keyboard listener calls go in pairs: addKeyboardVisibilityListener returns the listener that
 * removeKeyboardVisibilityListener later needs, and each layout pass polls visibility again
 * through isKeyboardVisible.
 */
package app.cache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.di3.ViewIds
import app.resources2.AppResources.StyleIds
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.ui.support.getTransitionNameCompat

fun Activity.showSystemUi() {
    window.decorView.systemUiVisibility = 0
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Activity.hideSystemUi() {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

fun Activity.finishAfterTransitionCompat() {
    // finishAfterTransition runs the exit transition only from Android 10 (Q) up; older versions
    // finish at once without it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        finishAfterTransition()
    } else {
        finish()
    }
}

fun Activity.finishWithResultOk() {
    setResult(Activity.RESULT_OK)
    finish()
}

@JvmOverloads
fun Activity.makeSceneTransitionOptions(castViewId: Int = ViewIds.castButton) : ActivityOptionsCompat? {
    return when {
        // Options are built when the resource flag is on or on Android 11 and later, but only if
        // the view is found; otherwise the result is null, and makeSceneTransitionBundle then
        // returns a null bundle, which means a plain start.
        resources.getBoolean(StyleIds.sceneTransitionsEnabled) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            findViewById<View?>(castViewId)?.let { view ->
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    Pair(view, view.getTransitionNameCompat()))
            }

        else -> null
    }
}

@JvmOverloads
fun Activity.makeSceneTransitionBundle(castViewId: Int = ViewIds.castButton) : Bundle? {
    return makeSceneTransitionOptions(castViewId)?.toBundle()
}

/**
 * Tries the three container ids in this order and returns the first view found, or null if none
 * exists.
 */
fun Activity.findMainContainer(): View? = findViewById<View?>(ViewIds.mainContainer)
    ?: findViewById<View?>(ViewIds.contentContainer)
    ?: findViewById<View?>(ViewIds.container)

fun Activity.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, 0)
}

fun Activity.isKeyboardVisible() = try {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // The method is found by reflection; if it is missing or the call throws (a null manager
    // included), the catch yields false, as does a non-Int result.
    val method = InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight")
    (method.invoke(imm) as? Int)?.let { it > 0 } ?: false
} catch (e: Exception) {
    false
}

fun Activity.isLoginActivity() =
        this is OroLoginActivity ||
        this is SSOLoginActivity ||
        this is TvApiLoginActivity

fun Activity.addKeyboardVisibilityListener(callback: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
    // Runs on every global layout pass, so the callback can get the same value many times in a
    // row.
    val listener = ViewTreeObserver.OnGlobalLayoutListener { callback(isKeyboardVisible()) }
    window.decorView.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    return listener
}

fun Activity.removeKeyboardVisibilityListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    window.decorView.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
}

fun <T> LifecycleOwner.observeLiveData(liveData: LiveData<T>, onChange: (T) -> Unit) = liveData.observe(this) { onChange(it) }

fun Activity.openCaptionSettings() {
    // Any failure to start the settings screen, such as no matching activity, is only printed and
    // not rethrown.
    try {
        val intent = Intent(Settings.ACTION_CAPTIONING_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
