package app.contextwrap

import android.content.Context

class ContextUtils {
    companion object {
        fun reset() {}
        /**
         * Returns the given context unchanged, and reset does nothing.
         */
        fun wrapContext(context: Context) = context

        /** The context as wrapContext gives it, for attachBaseContext. */
        fun Context.passthrough(): Context = wrapContext(this)
    }
}
