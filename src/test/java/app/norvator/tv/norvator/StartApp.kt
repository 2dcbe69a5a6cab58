package app.norvator.tv.norvator

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not a test; surefire's default includes leave it out):
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.link=<uri>] [-Dstart.user=<user>]
 *
 * Robolectric boots the application that the manifest names, the TV API stand-in serves on a free
 * localhost port and the app's stored TV API endpoint points at it (AppDriver); with start.user
 * (an account of the stand-in's catalogue, viewer@example.com) the app starts signed in as that
 * user. Then the launcher activity (or the activity that takes the deep link given as start.link,
 * or the activity a class name there names) starts, and each activity it starts in turn, until
 * none follows. The shown activity's class and visible text are printed and a screenshot is saved
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val driver = AppDriver()
        try {
            driver.boot(System.getProperty("start.user")?.takeIf { it.isNotBlank() })
            println("START application: ${driver.app.javaClass.name}")
            println("START TV API stand-in: ${driver.server.start()}")
            val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
            val intent = when {
                link == null -> null
                // An activity's class name: an explicit intent for it.
                !link.contains(":") -> Intent().setClassName(driver.app, link)
                else -> Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(driver.app.packageName)
            }
            val activity = driver.start(intent) ?: return
            println("START shown: ${activity.javaClass.name}")
            println("START visible text: ${driver.texts(activity).joinToString(" | ")}")
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 1080, root.height.takeIf { it > 0 } ?: 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start.png")
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("START screenshot: ${file.absolutePath}")
        } finally {
            driver.stop()
        }
    }
}
