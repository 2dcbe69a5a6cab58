package app.drawable.wrapper;

import android.graphics.Bitmap;

/**
 * A drawable that draws from a bitmap it holds, which can be prepared before its first draw.
 */
public interface BitmapHolder {
    Bitmap getBitmap();
}
