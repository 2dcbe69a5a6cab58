// Stand-in for the SmartLib engine's StreamingSession (a streaming analytics/ad session of the
// vendor SDK; that part of the engine is not in the tree). Called members only: the player is
// attached to the SDK's Media3 adapter (in the tree), stream URLs are passed through unresolved,
// ads and custom parameters are kept in memory.
package tv.zenmetor.smartlib.session.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tv.zenmetor.smartlib.ad.AdData;
import tv.zenmetor.smartlib.ad.AdManager;
import tv.zenmetor.smartlib.player.Media3Adapter;

public class StreamingSession {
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

    /** No ad is inserted by the stand-in, so the list stays empty. */
    public List<AdData> getAdList() { return adList; }

    /** The bookmark position, which without inserted ads is the player position. */
    public long getPositionForBookmark() { return (long) adapter.getPosition(); }

    /** Without inserted ads the playback position is the bookmark position. */
    public long getPositionForPlayback(long positionInBookmark, boolean beforeAdBreak) { return positionInBookmark; }

    /** The stream URL as given (no CDN is asked); an error once the session is stopped. */
    public StreamingSessionResult getURL(String url) {
        if (stopped) return new StreamingSessionResult(3500, null);
        return new StreamingSessionResult(0, url);
    }

    public void stopStreamingSession() {
        if (stopped) return;
        stopped = true;
        adapter.detachPlayer();
    }
}
