// Stand-in for com.google.android.gms.cast.MediaMetadata (play-services-cast, not served here).
package com.google.android.gms.cast;

import android.os.Bundle;
import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_TV_SHOW = 2;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final int mediaType;
    private final Bundle values = new Bundle();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public MediaMetadata() {
        this(MEDIA_TYPE_GENERIC);
    }

    public int getMediaType() { return mediaType; }

    /**
     * putString and getString skip the library's check, which throws IllegalArgumentException when
     * a predefined key does not hold a string.
     */
    public void putString(String key, String value) { values.putString(key, value); }

    public String getString(String key) { return values.getString(key); }

    public void addImage(WebImage image) { images.add(image); }

    public boolean hasImages() { return !images.isEmpty(); }

    public List<WebImage> getImages() { return images; }
}
