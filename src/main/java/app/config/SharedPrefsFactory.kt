package app.config

import android.content.Context
import android.content.SharedPreferences

/** Opens the app's preferences files by name; Android keeps one instance per file name. */
class SharedPrefsFactory {

    fun getSharedPrefs(context: Context, name: String, mode: Int): SharedPreferences =
        context.getSharedPreferences(name, mode)

    companion object {
        val instance = SharedPrefsFactory()
    }
}
