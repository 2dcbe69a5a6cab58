/*
 * Builds a CastMenuPopup from an AppCompatActivity, using the activity as context, inflater source
 * and lifecycle owner. createMenu uses the windowManager argument it is given, not the
 * windowManager property.
 */
package app.cast2

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.di2.Translator

class CastMenuFactory(private val activity: AppCompatActivity) {
    val windowManager: WindowManager
        get() = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun createMenu(castDeviceController: CastController, windowManager: WindowManager, translator: Translator): CastMenuPopup {
        val inflater = activity.layoutInflater
        return CastMenuPopup(activity, windowManager, castDeviceController, inflater, activity, translator)
    }

}
