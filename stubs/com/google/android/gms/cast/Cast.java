// Stand-in for com.google.android.gms.cast.Cast (play-services-cast, not served here): the message callback type.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {}

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
