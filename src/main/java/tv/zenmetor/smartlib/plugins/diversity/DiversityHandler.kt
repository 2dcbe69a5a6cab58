/*
 * Exposes a Diversity component to the engine's QuickJS context. Construction takes the JS context
 * from the engine, loads the Diversity class by name through reflection, and logs the version
 * returned by its static getVersion. Any reflection failure propagates out of the constructor as
 * one of the declared exceptions. createJSObject then builds a JS object whose init and release
 * properties call this instance's no-op methods.
 */
package tv.zenmetor.smartlib.plugins.diversity

import android.content.Context
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JavaMethod
import java.lang.reflect.InvocationTargetException
import com.hippo.quickjs.android.JSContext
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager

internal class DiversityHandler @Throws(
    ClassNotFoundException::class,
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(mApplicationContext: Context, coreEngine: CoreEngine) {

    private val jsContext: JSContext

    fun init() {}

    fun release() {}

    companion object {}

    init {
        coreEngine.coreSingleton
        jsContext = coreEngine.jsContext

        // Init Diversity
        LoggerManager.getInstance().printInfoLogs("BpkDiversityHandler", "Init Diversity...")

        val bpkDiversityClass = Class.forName("tv.zenmetor.diversity.Diversity")

        val initMethod = bpkDiversityClass.getMethod("getVersion")
        // The receiver is null because getVersion is called as a static method; the result is only
        // logged.
        val diversityVersion = initMethod.invoke(null)

        LoggerManager.getInstance().printInfoLogs(
            "BpkDiversityHandler",
            "Version: $diversityVersion"
        )
    }

    fun createJSObject(): JSObject {
        val motorDiversityObject = jsContext.createJSObject()

        // If either lookup or binding throws, the stack trace is printed and the object is
        // returned with whatever properties were already set.
        try {
            // Define functions in the proxy JS object
            motorDiversityObject.setProperty(
                "init",
                jsContext.createJSFunction(
                    this,
                    JavaMethod.create(Void::class.java, DiversityHandler::class.java.getMethod("init"))
                )
            )

            motorDiversityObject.setProperty(
                "release",
                jsContext.createJSFunction(
                    this,
                    JavaMethod.create(Void::class.java, DiversityHandler::class.java.getMethod("release"))
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return motorDiversityObject
    }

}
