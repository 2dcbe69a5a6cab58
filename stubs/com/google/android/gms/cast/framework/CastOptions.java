// Stand-in for com.google.android.gms.cast.framework.CastOptions (play-services-cast-framework, not served here).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * Keeps only receiver id, reconnection flag and media options; the library's CastOptions has many
 * more settings.
 */
public class CastOptions {
    private String receiverApplicationId = "";
    private boolean reconnectionServiceEnabled;
    private CastMediaOptions castMediaOptions;

    public String getReceiverApplicationId() { return receiverApplicationId; }

    public boolean getEnableReconnectionService() { return reconnectionServiceEnabled; }

    public CastMediaOptions getCastMediaOptions() { return castMediaOptions; }

    public static final class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) { options.receiverApplicationId = id; return this; }

        public Builder setEnableReconnectionService(boolean enabled) { options.reconnectionServiceEnabled = enabled; return this; }

        public Builder setCastMediaOptions(CastMediaOptions mediaOptions) { options.castMediaOptions = mediaOptions; return this; }

        public CastOptions build() { return options; }
    }
}
