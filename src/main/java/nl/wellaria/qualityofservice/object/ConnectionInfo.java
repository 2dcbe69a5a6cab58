package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

public class ConnectionInfo {

    @SerializedName("ct")
    private QosEvent.ConnectionType2 connectionType;
    @SerializedName("br")
    private long bitrate;
    @SerializedName("ps")
    private int packetSize;

    @SerializedName("aob")
    private long audioOnlyBytes;

    /**
     * Instantiates a new Connection info.
     */
    public ConnectionInfo() {
        // These start at -1 rather than 0 so an unset value can be told apart from a measured
        // zero, and they are serialized as -1 until assigned. connectionType starts null.
        this.bitrate = -1L;
        this.packetSize = -1;
        this.audioOnlyBytes = -1L;
    }

    /**
     * Gets bitrate.
     *
     * @return bitrate
     */
    long getBitrate() {
        return bitrate;
    }

    /**
     * Gets audio only bytes.
     *
     * @return audio only bytes
     */
    long getAudioOnlyBytes() {
        return audioOnlyBytes;
    }

    /**
     * Gets packet size.
     *
     * @return packetSize packet size
     */
    public int getPacketSize() {
        return packetSize;
    }

    /**
     * Method to compare objects programmatically.
     *
     * @param o Object
     * @return true, if equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        else if (o == null) return false;
        else if (getClass() != o.getClass()) return false;
        else {
            ConnectionInfo cn = (ConnectionInfo) o;
            // All four fields take part here and in hashCode. Any field added to one must be added
            // to the other.
            return this.bitrate == cn.bitrate
                    && this.packetSize == cn.packetSize
                    && this.connectionType == cn.connectionType
                    && this.audioOnlyBytes == cn.audioOnlyBytes;
        }
    }

    /**
     * Method to get hash code of object.
     *
     * @return int hash code
     */
    @Override
    public int hashCode() {
        // This folds the 64-bit value into 32 bits by XOR-ing its high and low halves. For the
        // default -1L, 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF gives 0xFFFFFFFF00000000, which
        // casts to 0.
        int result = (int) (bitrate ^ (bitrate >>> 32));
        result = 31 * result + packetSize;
        // A null connectionType hashes as 0, matching equals, where two nulls compare equal with
        // ==.
        result = 31 * result + (connectionType != null ? connectionType.hashCode() : 0);
        result = 31 * result + (int) (audioOnlyBytes ^ (audioOnlyBytes >>> 32));
        return result;
    }
}
