package deeplink

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * The activity's own lifecycle owner (every AndroidX ComponentActivity is one), or null for a
 * plain framework activity.
 */
fun Activity.findLifecycleOwner(): LifecycleOwner? = this as? LifecycleOwner
