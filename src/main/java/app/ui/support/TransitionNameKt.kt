package app.ui.support

import android.view.View
import androidx.core.view.ViewCompat

/**
 * The view's transition name; ViewCompat reads it on every API level the app runs on.
 */
fun View.getTransitionNameCompat(): String? = ViewCompat.getTransitionName(this)

/**
 * Sets the view's transition name through ViewCompat, the counterpart of getTransitionNameCompat.
 */
fun View.setTransitionNameCompat(name: String?) = ViewCompat.setTransitionName(this, name)
