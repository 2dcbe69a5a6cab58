package screen

import android.content.Context
import android.view.WindowManager

/** The current rotation of the default display (Surface.ROTATION_0 .. ROTATION_270). */
@Suppress("DEPRECATION")
fun Context.screenRotation(): Int =
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
