/*
 * Chooses software or hardware rendering: SOFTWARE and HARDWARE force the answer, while AUTOMATIC
 * decides from SDK level, the low-RAM flag and the core count.
 */
package app.animation;

import android.os.Build;

public enum  RenderMode {

    AUTOMATIC,

    HARDWARE,

    SOFTWARE;

    public boolean useSoftwareRendering(int sdkInt, boolean isLowRamDevice, int numCores) {
        switch (this) {
            case SOFTWARE:
                return true;
            case HARDWARE:
                return false;
            case AUTOMATIC:
            default:
                // For example, SDK 28 on a device that is not low-RAM and has 4 cores passes all
                // three tests and returns false.
                if (isLowRamDevice && sdkInt < Build.VERSION_CODES.P) {
                    return true;
                }

                if (numCores > 4) {
                    return true;
                }

                return sdkInt <= 25;
        }
    }
}
