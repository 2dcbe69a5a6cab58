// Stand-in for com.google.android.gms.cast.CastMediaControlIntent (play-services-cast, not served here).
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    private CastMediaControlIntent() {}

    /** The route category of routes that can run the receiver application applicationId. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null) throw new IllegalArgumentException("applicationId cannot be null");
        return CATEGORY_CAST + "/" + applicationId;
    }
}
