// Stand-in for com.google.android.gms.cast.MediaSeekOptions (play-services-cast, not served here).
package com.google.android.gms.cast;

/**
 * Takes only a position; the library also takes resume state.
 */
public class MediaSeekOptions {
    private long position;

    public long getPosition() { return position; }

    public static class Builder {
        private final MediaSeekOptions options = new MediaSeekOptions();

        public Builder setPosition(long position) { options.position = position; return this; }

        public MediaSeekOptions build() { return options; }
    }
}
