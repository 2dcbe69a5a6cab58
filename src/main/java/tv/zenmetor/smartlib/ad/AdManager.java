/*
 * AdManager is a Java facade over a script-side AdManager object held by CoreEngine's QuickJS
 * context. Most methods ask CoreEngine for the singleton named "AdManager". Inside the callback
 * they look up the JS function of the same name and invoke it, converting their arguments to JS
 * values. setConsentSettings is the exception and goes to CoreEngine's internal ad manager.
 * getInstance lazily creates one shared facade, which holds no ad state of its own. Events travel
 * the other way: setAdEventsListener exposes a forwarder's methods to the script.
 */
package tv.zenmetor.smartlib.ad;

import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.JavaMethod;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.smartlib.engine.CoreEngine;

public class AdManager {

    public static AdManager instance;
    public static String TAG = "BpkAdMgr";

    public static AdManager getInstance() {
        // The first call creates the instance; later calls return the same object.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void activateAdvertising() {
        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            // Invoked with no arguments and with the script object as its receiver.
            object.getProperty("activateAdvertising").cast(JSFunction.class).invoke(object, new JSValue[0]);
        });
    }

    public String getVersion() {
        // A lambda cannot assign a local variable, so the result goes through this holder. The
        // method returns whatever the holder contains once getSingleton returns, which is the
        // empty string if the callback has not run by then.
        AtomicReference<String> version = new AtomicReference<>("");
        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            JSFunction jsfunction = object.getProperty("getVersion").cast(JSFunction.class);
            JSValue jsval = jsfunction.invoke(object, new JSValue[0]);
            // The script must return a JS string here, or the cast fails.
            version.set(jsval.cast(JSString.class).getString());
        });

        return version.get();
    }

    public void setAdEventsListener(AdEventsListener listener) {

        // One new forwarder per call; every JS function built below is bound to it as the
        // receiver.
        AdEventsListenerWrapper forwarder = new AdEventsListenerForwarder(listener);

        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            JSContext jsContext = CoreEngine.getInstance().getJSContext();
            // A plain JS object whose five properties are Java-backed functions the script calls
            // on ad events.
            JSObject jsListener = jsContext.createJSObject();
            try {
                // Each getMethod lookup must match the wrapper interface signature exactly,
                // including the three long skip parameters. The declared return type is Void
                // because the callbacks give nothing back to JS.
                jsListener.setProperty("onAdBreakBegin", jsContext.createJSFunction(forwarder, JavaMethod.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBreakBegin", JSValue.class))));
                jsListener.setProperty("onAdBegin", jsContext.createJSFunction(forwarder, JavaMethod.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBegin", JSValue.class, JSValue.class))));
                jsListener.setProperty("onAdSkippable", jsContext.createJSFunction(forwarder, JavaMethod.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdSkippable", JSValue.class, JSValue.class, long.class, long.class, long.class))));
                jsListener.setProperty("onAdEnd", jsContext.createJSFunction(forwarder, JavaMethod.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdEnd", JSValue.class, JSValue.class))));
                jsListener.setProperty("onAdBreakEnd", jsContext.createJSFunction(forwarder, JavaMethod.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBreakEnd", JSValue.class))));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // The listener object is passed as the only argument; each call builds and passes a
            // fresh object and forwarder.
            object.getProperty("setAdEventsListener").cast(JSFunction.class).invoke(object, new JSValue[]{jsListener});
        });
    }

    public void setAdParameter(String key, String value) {
        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            JSContext jsContext = CoreEngine.getInstance().getJSContext();
            // Key and value are both converted to JS strings and passed in that order.
            JSValue jsKey = jsContext.createJSString(key);
            JSValue jsValue = jsContext.createJSString(value);
            JSFunction jsfunction = object.getProperty("setAdParameter").cast(JSFunction.class);
            jsfunction.invoke(object, new JSValue[]{jsKey, jsValue});
        });
    }

    public void setConsentSettings(Object advertisingSettings) {
        // Consent settings are handed as given to CoreEngine's internal ad manager instead of the
        // script singleton.
        CoreEngine.getInstance().getInternalAdManager().setConsentSettings(advertisingSettings);
    }

    public void setEventCallbackEnabled(boolean enabled) {
        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            JSContext jsContext = CoreEngine.getInstance().getJSContext();
            // The Java boolean becomes a JS boolean and is the only argument.
            JSValue jsEnabled = jsContext.createJSBoolean(enabled);
            JSFunction jsfunction = object.getProperty("setEventCallbackEnabled").cast(JSFunction.class);
            jsfunction.invoke(object, new JSValue[]{jsEnabled});
        });
    }

    /**
     * Eleven arguments are passed by position in declaration order: seven strings, two numbers for
     * the player width and height, then two booleans. The order is the contract with the JS
     * function.
     */
    public void setPalParameters(String sessionId, String ppid, String externalLibRef, String internalLibVersion, String osVersion, String playerVersion, String vpaid, int videoPlayerWidth, int videoPlayerHeight, boolean isPlayerInitiallyMuted, boolean playerState) {
        CoreEngine.getInstance().getSingleton("AdManager", (object) -> {
            JSContext jsContext = CoreEngine.getInstance().getJSContext();
            JSFunction jsfunction = object.getProperty("setPalParameters").cast(JSFunction.class);
            jsfunction.invoke(object, new JSValue[]{
                jsContext.createJSString(sessionId),
                jsContext.createJSString(ppid),
                jsContext.createJSString(externalLibRef),
                jsContext.createJSString(internalLibVersion),
                jsContext.createJSString(osVersion),
                jsContext.createJSString(playerVersion),
                jsContext.createJSString(vpaid),
                jsContext.createJSNumber(videoPlayerWidth),
                jsContext.createJSNumber(videoPlayerHeight),
                jsContext.createJSBoolean(isPlayerInitiallyMuted),
                jsContext.createJSBoolean(playerState)});
        });
    }

    /**
     * Callback shape exposed to JS, with arguments kept as raw JSValue and skip timings as long.
     * setAdEventsListener finds these methods by reflection using exact names and parameter types,
     * so renaming or retyping them breaks registration.
     */
    public interface AdEventsListenerWrapper {
        void onAdBreakBegin(JSValue val);
        void onAdBegin(JSValue adInfo, JSValue adBreakInfo);
        void onAdSkippable(JSValue adInfo, JSValue adBreakInfo, long skipDelay, long skipCurrentTime, long skipDuration);
        void onAdEnd(JSValue adInfo, JSValue adBreakInfo);
        public void onAdBreakEnd(JSValue val);
    }

    /**
     * Callback taking a list of AdBreakData objects.
     */
    public interface AdDataListener {
        void onAdData(ArrayList<AdBreakData> adBreaks);
    }

    /**
     * Typed ad event callbacks fed by AdEventsListenerForwarder. The two prepare methods have
     * empty defaults, so implementers may leave them out.
     */
    public interface AdEventsListener {

        void onAdBreakBegin(AdBreakData adBreakInfo);
        void onAdBegin(AdData adInfo, AdBreakData adBreakInfo);
        void onAdSkippable(AdData adInfo, AdBreakData adBreakInfo, long skipDelay, long skipCurrentTime, long skipDuration);
        void onAdEnd(AdData adInfo, AdBreakData adBreakInfo);
        public void onAdBreakEnd(AdBreakData adBreakInfo);
        default void onPrepareAdBreak(AdBreakData adBreakInfo) {}
        default void onPrepareAd(AdData adInfo, AdBreakData adBreakInfo) {}
    }
}
