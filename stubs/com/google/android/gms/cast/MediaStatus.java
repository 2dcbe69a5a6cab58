// Stand-in for com.google.android.gms.cast.MediaStatus (play-services-cast, not served here): what the receiver
// reports about the media it plays.
package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Unlike the library's MediaStatus, which receiver updates fill in, this one is built by a public
 * constructor and lacks idle reason, playback rate and queue data.
 */
public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final long streamPosition;
    private final long[] activeTrackIds;
    private final JSONObject customData;
    private final MediaLiveSeekableRange liveSeekableRange;

    public MediaStatus(MediaInfo mediaInfo, int playerState, long streamPosition, long[] activeTrackIds,
                       JSONObject customData, MediaLiveSeekableRange liveSeekableRange) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.streamPosition = streamPosition;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
        this.liveSeekableRange = liveSeekableRange;
    }

    public MediaInfo getMediaInfo() { return mediaInfo; }

    public int getPlayerState() { return playerState; }

    public long getStreamPosition() { return streamPosition; }

    public long[] getActiveTrackIds() { return activeTrackIds; }

    public JSONObject getCustomData() { return customData; }

    public MediaLiveSeekableRange getLiveSeekableRange() { return liveSeekableRange; }
}
