/*
 * Adds helpers to fragments and their managers that pop or search the back stack, check which
 * fragments are present, and read or write fragment arguments. The argument helpers create the
 * Bundle when it is missing, so they also work on a fragment that has none yet.
 */
package app.cache

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import app.ui.getColor
import app.glide2.LegacyFragment
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The count is read once when the range is built, so one pop is queued for each entry present
 * then. The pops are asynchronous, so the entries leave later.
 */
fun FragmentManager.clearBackStack() {
    for (i in 0 until backStackEntryCount) {
        popBackStack()
    }
}

/**
 * Also true when there are no fragments, because all on an empty list is true.
 */
fun FragmentManager.hasNoFragments(): Boolean {
    return fragments.all { it is LegacyFragment }
}

fun FragmentManager.lastFragment(): Fragment? {
    return fragments.lastOrNull()
}

fun Fragment.openMoreScreen() {
    startActivity(TVApiMainActivity.createIntent(requireActivity(), ComponentType.MORE))
}

/**
 * Scans from the newest entry down to the oldest.
 */
fun FragmentManager.hasBackStackEntryNamed(name: String): Boolean {
    for (i in backStackEntryCount - 1 downTo 0) {
        if (getBackStackEntryAt(i).name == name) return true
    }
    return false
}

/**
 * False for a null receiver or for any fragment that is not a ComponentFragment.
 */
fun Fragment?.isTopComponent(): Boolean {
    return ((this as? ComponentFragment<*>)?.let {
        it.currentNavigationComponent is TopComponent
    }) == true
}

fun Fragment.setStatusBarColorRes(@ColorRes colorRes: Int) {
    requireActivity().run { window.statusBarColor = getColor(this, colorRes) }
}

fun stringArgument(key: String) = object : ReadWriteProperty<Fragment, String?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): String? {
        return thisRef.arguments?.getString(key)
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: String?) {
        // Writing null stores null under the key, so later reads return null.
        thisRef.arguments = (thisRef.arguments ?: Bundle()).apply { putString(key, value) }
    }
}

fun Fragment.addArguments(bundle: Bundle) {
    // Keys that are already present are overwritten by those in bundle.
    arguments = (arguments ?: Bundle()).apply { putAll(bundle) }
}

/**
 * The activity's view model of type [VM], made by the app's view-model factory when the activity
 * has none yet, so fragments of one activity share it.
 */
inline fun <reified VM : ViewModel> Fragment.appViewModel(): Lazy<VM> =
    activityViewModels { DefaultViewModelFactoryProvider() }
