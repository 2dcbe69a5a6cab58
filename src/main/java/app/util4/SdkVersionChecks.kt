package app.util4

import android.os.Build

/**
 * Platform version checks for the APIs whose setters the callers choose between.
 */
object SdkVersionChecks {

    /**
     * ActivityOptions.makeBasic with the creator's background-start mode (API 34).
     */
    @JvmStatic
    fun isBasicOptionsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /**
     * From API 35 the sender's background-start mode is set on the options instead.
     */
    @JvmStatic
    fun isPendingBackgroundStartSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /**
     * WebView force dark: from API 29 (Q) until algorithmic darkening replaced it in API 33.
     */
    @JvmStatic
    fun supportsForceDark(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
}
