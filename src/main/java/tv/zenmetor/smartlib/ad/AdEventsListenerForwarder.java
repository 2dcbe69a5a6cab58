/*
 * Receives ad events from the JS ad script after AdManager.setAdEventsListener exposes this
 * object's methods as JS functions. Each call arrives with raw JS values that are turned into
 * typed objects and then passed to the stored listener.
 */
package tv.zenmetor.smartlib.ad;

import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

// Converts the JS callback arguments into AdData/AdBreakData and forwards them to the listener.
class AdEventsListenerForwarder implements AdManager.AdEventsListenerWrapper {
    /**
     * Set once by the constructor; every event method delegates to it.
     */
    public final AdManager.AdEventsListener adEventsListener;

    @Override
    public final void onAdBegin(JSValue adInfo, JSValue adBreakInfo) {
        // Fresh AdData and AdBreakData objects are built on every event. To match the same ad
        // across onAdBegin and onAdEnd, compare with equals rather than ==.
        this.adEventsListener.onAdBegin(new AdData(adInfo.cast(JSObject.class)), new AdBreakData(adBreakInfo.cast(JSObject.class)));
    }

    @Override
    public final void onAdBreakBegin(JSValue adBreakInfo) {
        // Break-level events carry only the break object, so no AdData is built.
        this.adEventsListener.onAdBreakBegin(new AdBreakData(adBreakInfo.cast(JSObject.class)));
    }

    @Override
    public final void onAdBreakEnd(JSValue adBreakInfo) {
        this.adEventsListener.onAdBreakEnd(new AdBreakData(adBreakInfo.cast(JSObject.class)));
    }

    @Override
    public final void onAdEnd(JSValue adInfo, JSValue adBreakInfo) {
        this.adEventsListener.onAdEnd(new AdData(adInfo.cast(JSObject.class)), new AdBreakData(adBreakInfo.cast(JSObject.class)));
    }

    @Override
    public final void onAdSkippable(JSValue adInfo, JSValue adBreakInfo, long skipDelay, long skipCurrentTime, long skipDuration) {
        // The three skip timing values pass through unchanged alongside the converted objects.
        this.adEventsListener.onAdSkippable(new AdData(adInfo.cast(JSObject.class)), new AdBreakData(adBreakInfo.cast(JSObject.class)), skipDelay, skipCurrentTime, skipDuration);
    }

    /**
     * The listener's onPrepareAdBreak and onPrepareAd defaults are never called through this
     * forwarder, since the wrapper interface has no such methods.
     */
    public AdEventsListenerForwarder(AdManager.AdEventsListener callback) {
        this.adEventsListener = callback;
    }
}
