// Stand-in for Google Mobile Vision's Tracker (com.google.android.gms:play-services-vision, not
// served): the callbacks a detector gives for one tracked item. Only the members the app overrides.
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
