package tv.norvator.norvator_components

import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * One value maps to both the PorterDuff and the BlendMode APIs, so callers need not branch on API
 * level.
 */
enum class TintMode {
    SRC_IN, SRC_ATOP;

    /**
     * Converts TintMode to PorterDuff.Mode. This method will work on any api
     */
    fun getPorterDuffMode(): PorterDuff.Mode {
        return when (this) {
            SRC_IN -> PorterDuff.Mode.SRC_IN
            SRC_ATOP -> PorterDuff.Mode.SRC_ATOP
        }
    }

    /**
     * Converts TintMode to BlendMode. This method requires API 29 or higher
     * @see applyTint
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun getBlendMode(): BlendMode {
        return when (this) {
            SRC_IN -> BlendMode.SRC_IN
            SRC_ATOP -> BlendMode.SRC_ATOP
        }
    }
}
