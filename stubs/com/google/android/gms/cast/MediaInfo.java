// Stand-in for com.google.android.gms.cast.MediaInfo (play-services-cast, not served here): what a load request plays.
package com.google.android.gms.cast;

import java.util.List;
import org.json.JSONObject;

/**
 * Keeps only content id, stream type, metadata, custom data and tracks; the library's MediaInfo
 * carries more, such as content type and stream duration.
 */
public final class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType = STREAM_TYPE_NONE;
    private MediaMetadata metadata;
    private JSONObject customData;
    private List<MediaTrack> mediaTracks;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() { return contentId; }

    public int getStreamType() { return streamType; }

    public MediaMetadata getMetadata() { return metadata; }

    public JSONObject getCustomData() { return customData; }

    public List<MediaTrack> getMediaTracks() { return mediaTracks; }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) { info.streamType = streamType; return this; }

        public Builder setMetadata(MediaMetadata metadata) { info.metadata = metadata; return this; }

        public Builder setCustomData(JSONObject customData) { info.customData = customData; return this; }

        public Builder setMediaTracks(List<MediaTrack> tracks) { info.mediaTracks = tracks; return this; }

        public MediaInfo build() { return info; }
    }
}
