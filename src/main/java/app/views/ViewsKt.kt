package app.views

import android.view.View
import androidx.annotation.IdRes

/** The descendant of this view with [id], or null when there is none. */
fun View.findChild(@IdRes id: Int): View? = findViewById(id)
