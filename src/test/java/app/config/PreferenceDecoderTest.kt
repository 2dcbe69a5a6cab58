/*
 * Checks that the preference encoders and decoders turn a saved null back into null, using only a
 * Gson from the preferences.
 */
package app.config

import com.google.gson.Gson
import java.lang.reflect.Proxy
import org.junit.Assert.assertNull
import org.junit.Test

class PreferenceDecoderTest {

    /**
     * The proxy answers only getGson and throws, with the method's name, on any other call.
     */
    private val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppPreferences::class.java)) { _, method, _ ->
        if (method.name == "getGson") Gson() else error(method.name)
    } as AppPreferences

    @Test
    fun aSavedNullLabelListReadsBackAsNull() {
        assertNull(AssetLabelListDecoder(prefs, AssetLabelListEncoder(prefs, null)))
    }

    @Test
    fun aSavedNullAuthenticationApiReadsBackAsNull() {
        assertNull(AuthenticationApiDecoder(prefs, AuthenticationApiEncoder(prefs, null)))
    }
}
