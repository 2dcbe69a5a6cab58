// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import tv.zenmetor.smartlib.session.streaming.StreamingSession;

public class SmartLib {
    private static final SmartLib INSTANCE = new SmartLib();
    private boolean analyticsInitialized;
    private boolean initialized;
    private String serviceUrls;
    private String uuid;
    private final Map<Integer, Integer> options = new HashMap<>();

    /** Keeps the settings; no SmartLib service is reached. */
    public void init(Context context, String serviceUrls, String token, String domainNames) {
        this.serviceUrls = serviceUrls;
        initialized = true;
    }
    public boolean isInitialized() { return initialized; }
    public void setUUID(String uuid) { this.uuid = uuid; }
    public String getUUID() { return uuid; }
    public void setOption(int option, int value) { options.put(option, value); }
    /** A new session, or null before init. */
    public StreamingSession createStreamingSession() { return initialized ? new StreamingSession() : null; }

    public static SmartLib getInstance() { return INSTANCE; }
    public boolean isAnalyticsInitialized() { return analyticsInitialized; }
}
