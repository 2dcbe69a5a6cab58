package security

import android.content.Context
import com.scottyab.rootbeer.RootBeer

/**
 * Tells whether the device is rooted, through RootBeer's checks (su binaries, root management
 * apps, test-keys build, writable system paths and the like).
 */
class RootDetector(private val context: Context) {

    fun detect(): Boolean = RootBeer(context).isRooted
}
