// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Called members only.
package tv.zenmetor.smartlib.engine.player;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import diversity.DiversityOptions;
import tv.zenmetor.smartlib.engine.CoreEngine;

/**
 * Base of the player adapters: the SmartLib script's adapter object (given to attachPlayer) is told
 * of every player event through the JS function of the same name, when it has one.
 */
public abstract class PlayerAdapterHandler {
    protected int statusCode = 200;
    protected String playerErrorCode = "";
    private JSObject adapter;

    public abstract String getName();
    public abstract String getVersion();
    public abstract double getPosition();
    public abstract double getDuration();
    public abstract int getBitrate();
    public abstract double getVolume();
    public abstract boolean checkPlayer(Object player, Object listener);
    public abstract JSValue getCapabilities();
    public abstract Object initDiversitySession(DiversityOptions options);
    public abstract void releaseDiversitySession();
    public abstract void initSessionPlayerObjects();
    public abstract void releaseSessionPlayerObjects();

    public void setVolume(double volume) {}
    public void setPosition(double position) {}
    public void setDuration(double duration) {}
    public void setBitrate(int bitrate) {}

    public boolean attachPlayer(JSObject adapter, Object player, Object listener) {
        this.adapter = adapter;
        attachPlayerOnSameThread(player, listener);
        return true;
    }
    public void attachPlayerOnSameThread(Object player, Object listener) {}
    public void detachPlayer() {
        detachPlayerOnSameThread();
        adapter = null;
    }
    public void detachPlayerOnSameThread() {}

    /** Loads a Diversity plugin class by name when the optional library is present. */
    protected Object initDiversityPlugin(String className, Object player) {
        try {
            return Class.forName(className).getConstructor(Object.class).newInstance(player);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void onDashEvent(String data) { notify("onDashEvent", CoreEngine.getInstance().getJSContext().createJSString(data)); }
    protected void setCustomParameter(String key, String value) {
        notify("setCustomParameter", CoreEngine.getInstance().getJSContext().createJSString(key), CoreEngine.getInstance().getJSContext().createJSString(value));
    }
    protected void notifyFirstImage() { notify("notifyFirstImage"); }
    protected void notifyStallStart() { notify("notifyStallStart"); }
    protected void notifyStallEnd(boolean playWhenReady) { notify("notifyStallEnd"); }
    protected void notifyResume() { notify("notifyResume"); }
    protected void notifyPause() { notify("notifyPause"); }
    protected void notifyLoading() { notify("notifyLoading"); }
    protected void notifyClose() { notify("notifyClose"); }
    protected void notifyPlayerError(int statusCode, String playerErrorCode) {
        notify("notifyPlayerError", CoreEngine.getInstance().getJSContext().createJSNumber(statusCode), CoreEngine.getInstance().getJSContext().createJSString(playerErrorCode));
    }
    protected void notifyVolumeChanged(double volume) { notify("notifyVolumeChanged", CoreEngine.getInstance().getJSContext().createJSNumber(volume)); }
    protected void notifyLayerSwitch(int bitrate) { notify("notifyLayerSwitch", CoreEngine.getInstance().getJSContext().createJSNumber(bitrate)); }
    protected void notifySeek(long expectedPosition, long currentPosition) {
        notify("notifySeek", CoreEngine.getInstance().getJSContext().createJSNumber(expectedPosition), CoreEngine.getInstance().getJSContext().createJSNumber(currentPosition));
    }

    private void notify(String name, JSValue... args) {
        JSObject target = adapter;
        if (target == null) return;
        JSValue function = target.getProperty(name);
        if (function instanceof JSFunction) ((JSFunction) function).invoke(target, args);
    }
}
