// Stand-in for Google Mobile Vision's Barcode (play-services-vision, not served): the value read
// and where it stands in the camera frame.
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public String rawValue;
    public Rect boundingBox = new Rect();

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
