/*
 * Wraps a JS module object and drives named module instances through it. The first request for a
 * name calls that module's getInstance with the module object as this and caches the result. Later
 * attach and initModule calls on the same name therefore reach the same JS object. Their
 * parameters are converted to a JS value array by QuickJSUtils before each call.
 */
package zenmetor.core

import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import tv.zenmetor.motorjs.QuickJSUtils
import java.util.HashMap

class JsModuleBridge(private val module: JSObject) {

    private val instances = HashMap<String, JSObject>()

    fun attach(name: String, vararg parameters: Any?) {
        val moduleInstance = getModuleInstance(name)
        moduleInstance.getProperty("attachHandler")
            .cast(JSFunction::class.java)
            .invoke(moduleInstance, QuickJSUtils.toJSValueArray(*parameters))
    }

    fun getModuleInstance(name: String): JSObject {
        var instance = instances[name]
        if (instance == null) {
            val moduleObject = module.getProperty(name).cast(JSObject::class.java)
            instance = moduleObject
                .getProperty("getInstance")
                .cast(JSFunction::class.java)
                .invoke(moduleObject)
                .cast(JSObject::class.java)
            instances[name] = instance
        }
        return instance
    }

    fun initModule(name: String, vararg parameters: Any?) {
        val instance = getModuleInstance(name)
        instance.getProperty("init")
            .cast(JSFunction::class.java)
            .invoke(instance, QuickJSUtils.toJSValueArray(*parameters))
    }
}
