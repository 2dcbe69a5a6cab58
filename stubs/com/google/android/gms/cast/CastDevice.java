// Stand-in for com.google.android.gms.cast.CastDevice (play-services-cast, not served here): the receiver device a
// cast route carries in its extras.
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Unlike the library's CastDevice, which apps cannot build themselves, this stub has a public
 * constructor, and its parcel holds only these five fields.
 */
public class CastDevice implements Parcelable {
    public static final int CAPABILITY_VIDEO_OUT = 1;
    public static final int CAPABILITY_VIDEO_IN = 2;
    public static final int CAPABILITY_AUDIO_OUT = 4;
    public static final int CAPABILITY_AUDIO_IN = 8;
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String deviceId;
    private final String friendlyName;
    private final String modelName;
    private final InetAddress inetAddress;
    private final int capabilities;

    public CastDevice(String deviceId, String friendlyName, String modelName, InetAddress inetAddress, int capabilities) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.inetAddress = inetAddress;
        this.capabilities = capabilities;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) return null;
        extras.setClassLoader(CastDevice.class.getClassLoader());
        return extras.getParcelable(EXTRA_CAST_DEVICE);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putParcelable(EXTRA_CAST_DEVICE, this);
    }

    public String getDeviceId() { return deviceId; }

    public String getFriendlyName() { return friendlyName; }

    public String getModelName() { return modelName; }

    public Inet4Address getInetAddress() {
        return inetAddress instanceof Inet4Address ? (Inet4Address) inetAddress : null;
    }

    public boolean hasCapability(int capability) {
        return (capabilities & capability) == capability;
    }

    @Override
    public String toString() {
        return "\"" + friendlyName + "\" (" + deviceId + ")";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(friendlyName);
        dest.writeString(modelName);
        dest.writeByteArray(inetAddress == null ? null : inetAddress.getAddress());
        dest.writeInt(capabilities);
    }

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {
        @Override
        public CastDevice createFromParcel(Parcel in) {
            String id = in.readString(), name = in.readString(), model = in.readString();
            byte[] address = in.createByteArray();
            InetAddress inet = null;
            try {
                // Address bytes that InetAddress.getByAddress rejects leave the address null
                // rather than failing the read.
                if (address != null) inet = InetAddress.getByAddress(address);
            } catch (Exception ignored) {
            }
            return new CastDevice(id, name, model, inet, in.readInt());
        }

        @Override
        public CastDevice[] newArray(int size) { return new CastDevice[size]; }
    };
}
