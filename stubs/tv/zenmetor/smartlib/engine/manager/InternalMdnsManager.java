// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.manager;

import mdns.ActivityCallbacks;

/** The SDK's mDNS manager; only the listener contract that the app implements stands here. */
public class InternalMdnsManager {
    public interface DiscoveryListener {
        void onDiscoveryStarted(String serviceType);
        void onDiscoveryStopped(String serviceType);
        void onServiceFound(ActivityCallbacks serviceInfo);
        void onServiceLost(ActivityCallbacks serviceInfo);
        void onStartDiscoveryFailed(String serviceType, int errorCode);
        void onStopDiscoveryFailed(String serviceType, int errorCode);
    }
}
