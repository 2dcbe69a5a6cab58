/*
 * Replaces Glide's built-in handling of GlideUrl models with an OkHttp client that is built once,
 * when Glide registers its components. The client retries failed connections, gives up after two
 * seconds on connect, read or write, and stores cookies in the process-wide java.net handler.
 */
package app.norvator.tv.norvator.ds.glide

import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import android.content.Context
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import config.AppConfig
import app.http.UserAgentInterceptor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

/*
 * Makes glide load images through an OkHttpClient that sends the app's user agent
 * and shares the default cookie handler.
 */
internal class GlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

        // This runs before the cookie jar is built because JavaNetCookieJar wraps whatever
        // getDefault returns; a handler that is already installed is kept as it is.
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))

        val userAgent = "Android/" + Build.VERSION.RELEASE + " SgApp/13.1 (" + AppConfig().appsFlyerKey + ")"
        val interceptor = UserAgentInterceptor(userAgent)

        val okHttpClientBuilder = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))

        val okHttpClient = okHttpClientBuilder.build()

        val factory = OkHttpUrlLoader.Factory(okHttpClient)
        // replace drops Glide's other GlideUrl-to-InputStream loaders, so every network image load
        // goes through this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, factory)

    }

}
