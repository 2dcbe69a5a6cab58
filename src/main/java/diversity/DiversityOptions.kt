/*
 * Holds the diversity settings and converts them between three forms: a DiversityConfiguration
 * object reached by reflection, a QuickJS object for the JavaScript engine, and these Kotlin
 * properties. Top-level values live here, while three nested metric objects (throughput as
 * ThroughputOptions, ttfb and error as MetricOptions) carry per-metric values and do their own
 * conversions, with the outer methods delegating to them. Construction first tries to load the
 * default configuration, and fromJSValue then overwrites everything from a JS object. Setters are
 * private, so values change only through these load paths and the companion factories.
 */
package diversity

import com.hippo.quickjs.android.JSBoolean
import com.hippo.quickjs.android.JSNumber
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue

import tv.zenmetor.smartlib.engine.CoreEngine

class DiversityOptions {
    var mode: Int = 0
        private set
    var useBusinessWeight: Boolean = true
        private set
    var scoreFactor: Double = 0.0
        private set
    /**
     * Replaced by a new object in fromJSValue but filled in place by loadFrom, so a reference held
     * to the old object stays current only on the reflective path.
     */
    var throughput: ThroughputOptions = ThroughputOptions()
        private set
    var ttfb: MetricOptions = MetricOptions()
        private set
    var error: MetricOptions = MetricOptions()
        private set

    /**
     * Seeds the properties from the static createDefaultConfiguration factory, invoked with no
     * arguments on a null receiver. Any exception, including a missing class, is swallowed, so the
     * constructor does not fail on it. Because loadFrom assigns in order, a failure partway leaves
     * earlier properties loaded and later ones at their declared defaults. For example, mode could
     * be loaded while scoreFactor stays 0.0.
     */
    init {
        try {
            val cfgClass = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration")
            val createMethod = cfgClass.getMethod("createDefaultConfiguration", *arrayOf<Class<*>>())
            val config = createMethod.invoke(null, *arrayOfNulls<Any>(0))
            if (config != null) {
                loadFrom(config)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Copies each field of a DiversityConfiguration instance by reflection. Unlike init, it lets
     * exceptions escape: a missing field throws, and a value of another boxed type fails the cast.
     * The three metric objects are filled in place through their own loadFromConfig rather than
     * replaced.
     */
    fun loadFrom(config: Any) {
        val rootClz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration")
        mode = rootClz.getDeclaredField("mode").get(config) as Int
        useBusinessWeight = rootClz.getDeclaredField("useBusinessWeight").get(config) as Boolean
        scoreFactor = rootClz.getDeclaredField("scoreFactor").get(config) as Double
        throughput.loadFromConfig(rootClz.getDeclaredField("throughput").get(config) as Any)
        ttfb.loadFromConfig(rootClz.getDeclaredField("ttfb").get(config) as Any)
        error.loadFromConfig(rootClz.getDeclaredField("error").get(config) as Any)
    }

    /**
     * Builds a fresh object in the CoreEngine singleton's JS context and nests the objects
     * produced by each metric's toJSValue. Its keys match the ones fromJSValue reads, so the
     * output can be read back into an equal set of values.
     */
    fun toJSValue(): JSValue {
        val ctx = CoreEngine.getInstance().jsContext
        val obj = ctx.createJSObject()
        obj.setProperty("mode", ctx.createJSNumber(mode))
        obj.setProperty("useBusinessWeight", ctx.createJSBoolean(useBusinessWeight))
        obj.setProperty("scoreFactor", ctx.createJSNumber(scoreFactor))
        obj.setProperty("throughput", throughput.toJSValue())
        obj.setProperty("ttfb", ttfb.toJSValue())
        obj.setProperty("error", error.toJSValue())
        return obj
    }

    /**
     * Does the reverse of loadFrom. It instantiates DiversityConfiguration through its no-argument
     * constructor and writes every field, including new metric config objects. Any failure, here
     * or inside the nested newConfigObject calls, yields null rather than a partly filled object.
     */
    fun toConfigObject(): Any? {
        return try {
            val rootClz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration")
            val config = rootClz.getDeclaredConstructor().newInstance()
            rootClz.getDeclaredField("mode").set(config, mode)
            rootClz.getDeclaredField("useBusinessWeight").set(config, useBusinessWeight)
            rootClz.getDeclaredField("scoreFactor").set(config, scoreFactor)
            rootClz.getDeclaredField("throughput").set(config, throughput.newConfigObject())
            rootClz.getDeclaredField("ttfb").set(config, ttfb.newConfigObject())
            rootClz.getDeclaredField("error").set(config, error.newConfigObject())
            config
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(): String {
        return "DiversityOptions{" +
                "mode=" + mode +
                ", useBusinessWeight=" + useBusinessWeight +
                ", scoreFactor=" + scoreFactor +
                ", throughput=" + throughput +
                ", ttfb=" + ttfb +
                ", error=" + error +
                '}'
    }

    /**
     * Per-metric settings used as-is by ttfb and error and extended by ThroughputOptions. The
     * methods are open so the subclass can handle its two flags after the base fields.
     */
    open class MetricOptions {
        var sampleCount: Int = 0
            private set
        var ewmaWeight: Double = 0.0
            private set
        var handicapMinThreshold: Double = 0.0
            private set
        var handicapMaxThreshold: Double = 0.0
            private set
        var handicapWeight: Int = 0
            private set
        var handicapResetTimeoutSecs: Int = 0
            private set
        var handicapMinBufferRatio: Int = 0
            private set

        /**
         * Reads every property as a JS number, using getInt for the integer fields. A property
         * that is absent or not a number fails the cast. Fields assigned before that failure keep
         * their new values.
         */
        open fun loadFromJs(jsOptions: JSObject) {
            sampleCount = jsOptions.getProperty("sampleCount").cast(JSNumber::class.java).getInt()
            ewmaWeight = jsOptions.getProperty("ewmaWeight").cast(JSNumber::class.java).getDouble()
            handicapMinThreshold =
                jsOptions.getProperty("handicapMinThreshold").cast(JSNumber::class.java).getDouble()
            handicapMaxThreshold =
                jsOptions.getProperty("handicapMaxThreshold").cast(JSNumber::class.java).getDouble()
            handicapWeight = jsOptions.getProperty("handicapWeight").cast(JSNumber::class.java).getInt()
            handicapResetTimeoutSecs =
                jsOptions.getProperty("handicapResetTimeoutSecs").cast(JSNumber::class.java).getInt()
            handicapMinBufferRatio =
                jsOptions.getProperty("handicapMinBufferRatio").cast(JSNumber::class.java).getInt()
        }

        /**
         * Reads fields declared on the nested MetricConfig class, so the instance must be a
         * MetricConfig. ThroughputOptions passes its ThroughputConfig instance here as well, which
         * works only if that class extends MetricConfig.
         */
        open fun loadFromConfig(instance: Any) {
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$MetricConfig")
            sampleCount = clz.getDeclaredField("sampleCount").get(instance) as Int
            ewmaWeight = clz.getDeclaredField("ewmaWeight").get(instance) as Double
            handicapMinThreshold = clz.getDeclaredField("handicapMinThreshold").get(instance) as Double
            handicapMaxThreshold = clz.getDeclaredField("handicapMaxThreshold").get(instance) as Double
            handicapWeight = clz.getDeclaredField("handicapWeight").get(instance) as Int
            handicapResetTimeoutSecs = clz.getDeclaredField("handicapResetTimeoutSecs").get(instance) as Int
            handicapMinBufferRatio = clz.getDeclaredField("handicapMinBufferRatio").get(instance) as Int
        }

        open fun toJSValue(): JSValue {
            val ctx = CoreEngine.getInstance().jsContext
            val obj = ctx.createJSObject()
            obj.setProperty("sampleCount", ctx.createJSNumber(sampleCount))
            obj.setProperty("ewmaWeight", ctx.createJSNumber(ewmaWeight))
            obj.setProperty("handicapMinThreshold", ctx.createJSNumber(handicapMinThreshold))
            obj.setProperty("handicapMaxThreshold", ctx.createJSNumber(handicapMaxThreshold))
            obj.setProperty("handicapWeight", ctx.createJSNumber(handicapWeight))
            obj.setProperty("handicapResetTimeoutSecs", ctx.createJSNumber(handicapResetTimeoutSecs))
            obj.setProperty("handicapMinBufferRatio", ctx.createJSNumber(handicapMinBufferRatio))
            return obj
        }

        /**
         * Creates an empty MetricConfig and fills it through the virtual writeToConfig. The
         * subclass overrides this method to create a ThroughputConfig instead, so that its extra
         * fields exist on the target.
         */
        open fun newConfigObject(): Any {
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$MetricConfig")
            val config = clz.getDeclaredConstructor().newInstance()
            writeToConfig(config)
            return config
        }

        /**
         * Sets the seven base fields on an existing config instance. Exceptions propagate to the
         * caller; toConfigObject turns them into null.
         */
        open fun writeToConfig(instance: Any) {
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$MetricConfig")
            clz.getDeclaredField("sampleCount").set(instance, sampleCount)
            clz.getDeclaredField("ewmaWeight").set(instance, ewmaWeight)
            clz.getDeclaredField("handicapMinThreshold").set(instance, handicapMinThreshold)
            clz.getDeclaredField("handicapMaxThreshold").set(instance, handicapMaxThreshold)
            clz.getDeclaredField("handicapWeight").set(instance, handicapWeight)
            clz.getDeclaredField("handicapResetTimeoutSecs").set(instance, handicapResetTimeoutSecs)
            clz.getDeclaredField("handicapMinBufferRatio").set(instance, handicapMinBufferRatio)
        }

        override fun toString(): String {
            return "MetricOptions{" +
                    "sampleCount=" + sampleCount +
                    ", ewmaWeight=" + ewmaWeight +
                    ", handicapMinThreshold=" + handicapMinThreshold +
                    ", handicapMaxThreshold=" + handicapMaxThreshold +
                    ", handicapWeight=" + handicapWeight +
                    ", handicapResetTimeoutSecs=" + handicapResetTimeoutSecs +
                    ", handicapMinBufferRatio=" + handicapMinBufferRatio +
                    '}'
        }

        companion object {
            /**
             * Always builds the base type, so it cannot serve throughput, whose two flags are read
             * only by ThroughputOptions.fromJSValue.
             */
            fun fromJSValue(value: JSValue): MetricOptions {
                val metricOptions = MetricOptions()
                metricOptions.loadFromJs(value.cast(JSObject::class.java))
                return metricOptions
            }
        }
    }

    /**
     * Adds two boolean flags to the metric settings. Each override runs the base step first and
     * then handles these flags, so the base keys and fields keep the same shape.
     */
    class ThroughputOptions : MetricOptions() {
        var useCmsdEtp: Boolean = false
            private set
        var useTtfb: Boolean = false
            private set

        override fun loadFromJs(jsOptions: JSObject) {
            super.loadFromJs(jsOptions)
            useCmsdEtp = jsOptions.getProperty("useCmsdEtp").cast(JSBoolean::class.java).getBoolean()
            useTtfb = jsOptions.getProperty("useTtfb").cast(JSBoolean::class.java).getBoolean()
        }

        override fun loadFromConfig(instance: Any) {
            super.loadFromConfig(instance)
            // The flags are read through the ThroughputConfig class, while the super call read the
            // base fields through MetricConfig.
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$ThroughputConfig")
            useCmsdEtp = clz.getDeclaredField("useCmsdEtp").get(instance) as Boolean
            useTtfb = clz.getDeclaredField("useTtfb").get(instance) as Boolean
        }

        override fun toJSValue(): JSValue {
            val ctx = CoreEngine.getInstance().jsContext
            // The base toJSValue creates a JSObject, so this cast holds, and the flags are added
            // to that same object.
            val obj = super.toJSValue() as JSObject
            obj.setProperty("useCmsdEtp", ctx.createJSBoolean(useCmsdEtp))
            obj.setProperty("useTtfb", ctx.createJSBoolean(useTtfb))
            return obj
        }

        override fun newConfigObject(): Any {
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$ThroughputConfig")
            val config = clz.getDeclaredConstructor().newInstance()
            writeToConfig(config)
            return config
        }

        override fun writeToConfig(instance: Any) {
            // Writes the base fields first through MetricConfig, then the flags through
            // ThroughputConfig.
            super.writeToConfig(instance)
            val clz = Class.forName("tv.zenmetor.diversity.model.DiversityConfiguration\$ThroughputConfig")
            clz.getDeclaredField("useCmsdEtp").set(instance, useCmsdEtp)
            clz.getDeclaredField("useTtfb").set(instance, useTtfb)
        }

        /**
         * Appends the flags after the full base string, e.g. "MetricOptions{...} -
         * ThroughputOptions{useCmsdEtp=false, useTtfb=false}".
         */
        override fun toString(): String {
            return super.toString() +
                    " - ThroughputOptions{" +
                    "useCmsdEtp=" + useCmsdEtp +
                    ", useTtfb=" + useTtfb +
                    '}'
        }

        companion object {
            fun fromJSValue(value: JSValue): ThroughputOptions {
                val throughputOptions = ThroughputOptions()
                throughputOptions.loadFromJs(value.cast(JSObject::class.java))
                return throughputOptions
            }
        }
    }

    companion object {
        /**
         * Calling the constructor first runs the reflective default load in init, and then every
         * property is overwritten from the JS object. Those defaults therefore never reach the
         * returned object; a failed read throws out of this method instead.
         */
        fun fromJSValue(value: JSValue): DiversityOptions {
            val diversityOptions = DiversityOptions()
            val obj = value.cast(JSObject::class.java)
            diversityOptions.mode = obj.getProperty("mode").cast(JSNumber::class.java).getInt()
            diversityOptions.useBusinessWeight =
                obj.getProperty("useBusinessWeight").cast(JSBoolean::class.java).getBoolean()
            diversityOptions.scoreFactor =
                obj.getProperty("scoreFactor").cast(JSNumber::class.java).getDouble()
            // Uses the subclass factory so that useCmsdEtp and useTtfb are read as well; ttfb and
            // error use the base factory.
            diversityOptions.throughput =
                ThroughputOptions.fromJSValue(obj.getProperty("throughput"))
            diversityOptions.ttfb = MetricOptions.fromJSValue(obj.getProperty("ttfb"))
            diversityOptions.error = MetricOptions.fromJSValue(obj.getProperty("error"))
            return diversityOptions
        }
    }
}
