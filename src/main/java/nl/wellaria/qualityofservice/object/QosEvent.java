package nl.wellaria.qualityofservice.object;

import app.api.DeviceInfo2;

import app.qos.TagSet;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reads and writes these fields by reflection, so they look unused to the compiler. The short
 * SerializedName keys, not the field names, form the JSON format: renaming a field is harmless,
 * but changing a key is not.
 */
@SuppressWarnings("unused")
public class QosEvent {

    @SerializedName("sst")
    private long sessionStartTime;

    @SerializedName("psid")
    private String playSessionId;

    /**
     * Each play session may get multiple events. Sequence number represents each individual event.
     */
    @SerializedName("seq")
    private int sequence;

    /**
     * Device id.
     */
    @SerializedName("ds")
    private String device;

    /**
     * URL of the stream
     */
    @SerializedName("url")
    private String streamUrl;

    /**
     * Bytes received to play this asset.
     */
    @SerializedName("br")
    private long bytesReceived;

    /**
     * "st" must stay distinct from "sst" and every other key in this class, because Gson rejects a
     * class that declares two fields with the same JSON name.
     */
    @SerializedName("st")
    private long streamStart;

    /**
     * Asset id.
     */
    @SerializedName("ai")
    private String assetId;

    /**
     * Asset type.
     */
    @SerializedName("at")
    private AssetType2 assetType;

    /**
     * Video type.
     */
    @SerializedName("vt")
    private int videoType;

    @SerializedName("com")
    private String component;

    /**
     * Name of a channel bundle.
     */
    @SerializedName("bn")
    private String bundleName;

    /**
     * Resource id.
     */
    @SerializedName("ri")
    private String resourceId;

    /**
     * Device info
     */
    @SerializedName("di")
    private DeviceInfo2 deviceInfo;

    /**
     * Represents the current type of connection for this play session.
     */
    @SerializedName("ct")
    private ConnectionType2 connectionType;

    /**
     * Dropped Frames should represent a counter for all frames which are not played out.
     */
    @SerializedName("df")
    private int dropFrames;

    /**
     * Rebuffer time.
     */
    @SerializedName("rbt")
    private long rebufferTime;

    /**
     * Rebuffer count.
     */
    @SerializedName("rbr")
    private int rebufferCount;

    /**
     * Number of playback errors.
     */
    @SerializedName("erc")
    private int errorCount;

    /**
     * Player setup duration.
     */
    @SerializedName("psd")
    private long playDuration;

    /**
     * Tags
     */
    @SerializedName("tags")
    private TagSet tags;

    /**
     * Event Set
     */
    @SerializedName("evs")
    private ArrayList<Object> events = new ArrayList<>();

    /**
     * Gets playDuration.
     *
     * @return playDuration
     */
    public long getPlayDuration() {
        return playDuration;
    }

    /**
     * Gson writes each constant as its SerializedName value, so MOBILE appears as "Cell" rather
     * than "MOBILE". Changing the string changes the JSON format.
     */
    public enum ConnectionType2 {
        @SerializedName("WiFi")
        WIFI,
        @SerializedName("Cell")
        MOBILE,
        @SerializedName("Ethernet")
        ETHERNET
    }

    /**
     * Each asset type is sent as one letter. Reordering or renaming the constants leaves the JSON
     * unchanged, but changing a letter breaks it.
     */
    public enum AssetType2 {
        @SerializedName("m")
        VOD,
        @SerializedName("r")
        REPLAY,
        @SerializedName("v")
        PVR,
        @SerializedName("s")
        CHANNEL,
        @SerializedName("q")
        RESTART
    }
}
