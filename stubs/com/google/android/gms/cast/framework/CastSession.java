// Stand-in for com.google.android.gms.cast.framework.CastSession (play-services-cast-framework, not served here): a session
// with the stand-in receiver. Messages the app sends are kept (getSentMessages); the receiver's
// messages reach the app's callbacks through receiveMessage.
package com.google.android.gms.cast.framework;

import android.util.Pair;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final ApplicationMetadata applicationMetadata;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private final List<Pair<String, String>> sentMessages = new ArrayList<>();

    CastSession(String sessionId, CastDevice castDevice, String applicationId) {
        super(sessionId);
        this.castDevice = castDevice;
        this.applicationMetadata = new ApplicationMetadata(applicationId,
                Collections.singletonList("urn:x-cast:com.google.cast.media"));
    }

    public CastDevice getCastDevice() { return castDevice; }

    public ApplicationMetadata getApplicationMetadata() { return applicationMetadata; }

    public RemoteMediaClient getRemoteMediaClient() { return isConnected() ? remoteMediaClient : null; }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        sentMessages.add(new Pair<>(namespace, message));
        return new CompletedResult<>(isConnected() ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED);
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
        messageCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) {
        messageCallbacks.remove(namespace);
    }

    /** The messages the app sent, as (namespace, message). */
    public List<Pair<String, String>> getSentMessages() { return sentMessages; }

    /** A message from the receiver on namespace, handed to the app's callback for it. */
    public void receiveMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (callback != null) callback.onMessageReceived(castDevice, namespace, message);
    }
}
