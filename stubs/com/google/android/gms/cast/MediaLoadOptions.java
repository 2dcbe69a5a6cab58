// Stand-in for com.google.android.gms.cast.MediaLoadOptions (play-services-cast, not served here).
package com.google.android.gms.cast;

/**
 * Takes only autoplay, start position and active tracks; the library's options also take playback
 * rate and custom data.
 */
public final class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition = 0;
    private long[] activeTrackIds;

    public boolean getAutoplay() { return autoplay; }

    public long getPlayPosition() { return playPosition; }

    public long[] getActiveTrackIds() { return activeTrackIds; }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) { options.autoplay = autoplay; return this; }

        public Builder setPlayPosition(long position) { options.playPosition = position; return this; }

        public Builder setActiveTrackIds(long[] ids) { options.activeTrackIds = ids; return this; }

        public MediaLoadOptions build() { return options; }
    }
}
