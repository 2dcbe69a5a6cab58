/*
 * Starts a plain AppCompatActivity through Robolectric and inflates the splash layout into it. It
 * checks that the logo view is present and that the theme's colorPrimary attribute resolves to the
 * colorPrimary colour resource.
 */
package app.resources

import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppThemeLayoutTest {

    @Test
    fun splashLayoutInflatesWithTheAppTheme() {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // AppCompatActivity refuses a layout unless the theme (the manifest's AppTheme) is an AppCompat one.
            activity.setContentView(R.layout.activity_splash)
            assertNotNull(activity.findViewById<ImageView>(R.id.splash_logo))
            // With resolveRefs set to true, resolveAttribute follows references to the final
            // value, so data holds a colour int that can be compared directly with getColor.
            val primary = TypedValue().also { activity.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
            assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), primary.data)
        }
    }
}
