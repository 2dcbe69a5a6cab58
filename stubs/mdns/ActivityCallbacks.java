// Stand-in for the SmartLib vendor SDK's mDNS service description (no public artifact); the app
// names it mdns.ActivityCallbacks. Plain Java, called members only.
package mdns;

import java.net.InetAddress;
import java.util.List;

/** A found or lost mDNS service: its name and its resolved addresses. */
public interface ActivityCallbacks {
    String name();
    List<InetAddress> inetAddresses();
}
