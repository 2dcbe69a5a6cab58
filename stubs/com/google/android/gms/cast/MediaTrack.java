// Stand-in for com.google.android.gms.cast.MediaTrack (play-services-cast, not served here).
package com.google.android.gms.cast;

/**
 * Only id and type; no name or language.
 */
public final class MediaTrack {
    private final long id;
    private final int type;

    public MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() { return id; }

    public int getType() { return type; }
}
