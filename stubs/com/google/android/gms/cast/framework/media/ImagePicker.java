// Stand-in for com.google.android.gms.cast.framework.media.ImagePicker (play-services-cast-framework, not served here).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class ImagePicker {
    public static final int IMAGE_TYPE_UNKNOWN = 0;
    public static final int IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND = 1;
    public static final int IMAGE_TYPE_NOTIFICATION_THUMBNAIL = 2;

    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
        return mediaMetadata == null || !mediaMetadata.hasImages() ? null : mediaMetadata.getImages().get(0);
    }

    public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints hints) {
        return onPickImage(mediaMetadata, hints.getType());
    }
}
