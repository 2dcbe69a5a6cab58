// Stand-in for the SmartLib engine's StreamingSession (a streaming analytics/ad session of the
// vendor SDK; that part of the engine is not in the tree). Called members only: the player is
// attached to the SDK's Media3 adapter (in the tree), stream URLs are passed through unresolved,
// ads and custom parameters are kept in memory. With advertising activated (an SSAI stream), resolving
// the stream reports its one ad break to the ad data listener, on the main thread as the SDK's callbacks.
package tv.zenmetor.smartlib.session.streaming;

import android.os.Handler;
import android.os.Looper;
import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tv.zenmetor.smartlib.ad.AdBreakData;
import tv.zenmetor.smartlib.ad.AdData;
import tv.zenmetor.smartlib.ad.AdManager;
import tv.zenmetor.smartlib.player.Media3Adapter;

public class StreamingSession {
    /** The SSAI stream's ad break (ms): one unskippable ad a few seconds in. */
    public static final long AD_START = 5_000, AD_DURATION = 15_000;
    private final Media3Adapter adapter = new Media3Adapter();
    private final Map<String, String> customParameters = new HashMap<>();
    private final List<AdData> adList = new ArrayList<>();
    private AdManager.AdEventsListener adEventsListener;
    private AdManager.AdDataListener adDataListener;
    private boolean advertisingActive;
    private boolean stopped;

    public void attachPlayer(Object player) {
        if (adapter.checkPlayer(player, null)) adapter.attachPlayerOnSameThread(player, null);
    }

    /** The adapter, which also listens to the media source's load events. */
    public Object getListener() { return adapter; }

    public void setCustomParameter(String key, String value) { customParameters.put(key, value); }

    public String getCustomParameter(String key) { return customParameters.get(key); }

    public void setAdEventsListener(AdManager.AdEventsListener listener) { adEventsListener = listener; }

    public void setAdDataListener(AdManager.AdDataListener listener) { adDataListener = listener; }

    public void activateAdvertising() { advertisingActive = true; }

    public void adUserInteraction(String interaction) {}

    /** Empty: the stand-in maps no positions around the ad break it reports (bookmark and playback positions are the player's). */
    public List<AdData> getAdList() { return adList; }

    /** The bookmark position, which without inserted ads is the player position. */
    public long getPositionForBookmark() { return (long) adapter.getPosition(); }

    /** Without inserted ads the playback position is the bookmark position. */
    public long getPositionForPlayback(long positionInBookmark, boolean beforeAdBreak) { return positionInBookmark; }

    /** The stream URL as given (no CDN is asked); an error once the session is stopped. */
    public StreamingSessionResult getURL(String url) {
        if (stopped) return new StreamingSessionResult(3500, null);
        if (advertisingActive && adDataListener != null) reportAdBreaks();
        return new StreamingSessionResult(0, url);
    }

    /** The stream's ad breaks as the SDK's script describes them (AdBreakData and AdData read these properties). */
    private void reportAdBreaks() {
        JSContext js = new JSContext();
        JSObject ad = js.createJSObject();
        ad.setProperty("index", js.createJSNumber(0));
        ad.setProperty("creativeId", js.createJSString("standin-creative"));
        ad.setProperty("adId", js.createJSString("standin-ad"));
        ad.setProperty("startPosition", js.createJSNumber(AD_START));
        ad.setProperty("skipPosition", js.createJSNumber(0));
        ad.setProperty("duration", js.createJSNumber(AD_DURATION));
        ad.setProperty("clickURL", js.createJSString(""));
        ad.setProperty("adType", js.createJSString("linear"));
        ad.setProperty("nonLinearIframeResources", new JSArray());
        ad.setProperty("nonLinearStaticResources", new JSArray());
        JSArray ads = new JSArray();
        ads.setProperty(0, ad);
        JSObject adBreak = js.createJSObject();
        adBreak.setProperty("id", js.createJSString("standin-break"));
        adBreak.setProperty("startPosition", js.createJSNumber(AD_START));
        adBreak.setProperty("duration", js.createJSNumber(AD_DURATION));
        adBreak.setProperty("adCount", js.createJSNumber(1));
        adBreak.setProperty("ads", ads);
        ArrayList<AdBreakData> adBreaks = new ArrayList<>();
        adBreaks.add(new AdBreakData(adBreak));
        AdManager.AdDataListener listener = adDataListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdData(adBreaks));
    }

    public void stopStreamingSession() {
        if (stopped) return;
        stopped = true;
        adapter.detachPlayer();
    }
}
