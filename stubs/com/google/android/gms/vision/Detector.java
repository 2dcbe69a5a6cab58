// Stand-in for Google Mobile Vision's Detector (play-services-vision, not served): only its
// Detections type, which the app's trackers receive.
package com.google.android.gms.vision;

public abstract class Detector<T> {
    public static class Detections<T> {
    }
}
