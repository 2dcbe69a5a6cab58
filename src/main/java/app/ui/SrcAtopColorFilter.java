/*
 * Color filter fixed to SRC_ATOP mode, which paints the given color over drawn pixels while
 * keeping their original alpha.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

public class SrcAtopColorFilter extends PorterDuffColorFilter {
    public SrcAtopColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
