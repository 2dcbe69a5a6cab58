/*
 * Returns a new, unconfigured PictureInPictureParams.Builder on every call for the caller to fill
 * in.
 */
package app.fingerprint;

import android.app.PictureInPictureParams;

public final class PipParamsFactory {
    public static PictureInPictureParams.Builder newBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
