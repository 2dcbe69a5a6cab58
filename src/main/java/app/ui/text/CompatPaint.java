/*
 * Extends Paint with constructors that can install a PorterDuffXfermode for a given blend mode,
 * and overrides setAlpha and setTextLocales.
 */
package app.ui.text;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.airbnb.lottie.utils.MiscUtils;

/**
 * Paint that clamps alpha to 0..255, applying it through the color below API 30,
 * and ignores text locale changes.
 */
public class CompatPaint extends Paint
{
    public CompatPaint()
    {
        super();
    }

    public CompatPaint(int flags)
    {
        super(flags);
    }

    public CompatPaint(@NonNull PorterDuff.Mode mode)
    {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, @NonNull PorterDuff.Mode mode)
    {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            int c = getColor();
            // The clamped alpha replaces the top byte while the low 24 RGB bits are kept; for
            // example, a = 300 on color 0x80FF0000 clamps to 0xFF and gives 0xFFFF0000.
            c = MiscUtils.clamp(a, 0, 255) << 24 | (c & 0xFFFFFF);
            setColor(c);
        }
        else
        {
            // From API 30 the platform setAlpha is used, still with the clamped value.
            super.setAlpha(MiscUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList libraryLocales)
    {
        // intentionally ignored
    }
}
