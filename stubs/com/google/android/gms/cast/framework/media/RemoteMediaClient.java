// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (play-services-cast-framework, not served here): the
// stand-in receiver's media player. It takes a load request and then reports, through its
// MediaStatus and callbacks (on the main thread), what the app's code set: the media and its custom
// data, play or pause, the seek position and the active tracks.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CompletedResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class RemoteMediaClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private boolean playing;
    private long position;
    private long positionSetAt;
    private long[] activeTrackIds;
    private MediaLiveSeekableRange liveSeekableRange;

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
        mediaInfo = info;
        playing = options.getAutoplay();
        setPosition(Math.max(options.getPlayPosition(), 0));
        activeTrackIds = options.getActiveTrackIds();
        notifyCallbacks(true);
        return result();
    }

    public PendingResult<MediaChannelResult> play() {
        if (mediaInfo != null && !playing) {
            setPosition(getApproximateStreamPosition());
            playing = true;
            notifyCallbacks(false);
        }
        return result();
    }

    public PendingResult<MediaChannelResult> pause() {
        if (mediaInfo != null && playing) {
            setPosition(getApproximateStreamPosition());
            playing = false;
            notifyCallbacks(false);
        }
        return result();
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        setPosition(options.getPosition());
        notifyCallbacks(false);
        return result();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        notifyCallbacks(false);
        return result();
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        notifyCallbacks(false);
        return result();
    }

    public MediaInfo getMediaInfo() { return mediaInfo; }

    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) return null;
        return new MediaStatus(mediaInfo,
                playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                getApproximateStreamPosition(), activeTrackIds, mediaInfo.getCustomData(), liveSeekableRange);
    }

    public boolean isPlaying() { return mediaInfo != null && playing; }

    public boolean hasMediaSession() { return mediaInfo != null; }

    /**
     * The estimate grows at a rate of one from the last set point and has no cap; the library also
     * takes the playback rate into account.
     */
    public long getApproximateStreamPosition() {
        return playing ? position + (SystemClock.elapsedRealtime() - positionSetAt) : position;
    }

    public long getApproximateLiveSeekableRangeEnd() {
        return liveSeekableRange == null ? -1L : liveSeekableRange.getEndTime();
    }

    /**
     * Always 0 here; the library returns the loaded media's stream duration.
     */
    public long getStreamDuration() { return 0L; }

    private void setPosition(long value) {
        position = value;
        positionSetAt = SystemClock.elapsedRealtime();
    }

    /**
     * Every request completes at once and contacts no receiver: it succeeds while media is loaded
     * and otherwise fails with an internal error, so play() before any load() gives
     * RESULT_INTERNAL_ERROR.
     */
    private PendingResult<MediaChannelResult> result() {
        final Status status = mediaInfo != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
        return new CompletedResult<MediaChannelResult>(new MediaChannelResult() {
            public Status getStatus() { return status; }

            public JSONObject getCustomData() { return null; }
        });
    }

    private void notifyCallbacks(final boolean metadata) {
        handler.post(new Runnable() {
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onStatusUpdated();
                    if (metadata) callback.onMetadataUpdated();
                }
            }
        });
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {}

        public void onMetadataUpdated() {}
    }
}
