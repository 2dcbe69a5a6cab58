/*
 * Holds a drop shadow's blur radius, offset and ARGB color. It applies them to a Paint's shadow
 * layer or records them in CompositionOptions, and a color with zero alpha clears the layer or
 * stores null instead. The alpha helpers scale the alpha by an extra 0 to 255 factor. transform
 * changes offset and radius in place, so copy the shadow first if the original is still needed.
 */
package graphics;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import offscreen.CompositionOptions;

public class Shadow
{
    private float radius = 0f;
    private float dx = 0f;
    private float dy = 0f;
    private int color = 0;

    // reusable buffer for transform(), allocated on first use
    @Nullable
    private float[] vecs = null;

    public Shadow(float radius, float dx, float dy, int color)
    {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
        this.vecs = null;
    }

    public Shadow(Shadow other)
    {
        this.radius = other.radius;
        this.dx = other.dx;
        this.dy = other.dy;
        this.color = other.color;
        this.vecs = null;
    }

    public void applyTo(Paint paint)
    {
        if (Color.alpha(this.color) > 0)
        {
            // Paint drops the shadow layer when the radius is 0, so the radius is raised to
            // Float.MIN_VALUE to keep a sharp, unblurred shadow.
            paint.setShadowLayer(Math.max(this.radius, Float.MIN_VALUE), this.dx, this.dy, this.color);
        }
        else
        {
            paint.clearShadowLayer();
        }
    }

    public void storeInto(CompositionOptions store)
    {
        if (Color.alpha(this.color) > 0)
        {
            // Stores this object, not a copy, so later transform or setAlpha calls also change
            // what the store holds.
            store.shadow = this;
        }
        else
        {
            store.shadow = null;
        }
    }

    public void applyWithAlpha(int alpha, Paint paint)
    {
        int combinedAlpha = AlphaUtils.combineAlpha(Color.alpha(this.color), MathUtils.clamp(alpha, 0, 255));
        if (combinedAlpha > 0)
        {
            int colorWithAlpha = Color.argb(combinedAlpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
            paint.setShadowLayer(Math.max(this.radius, Float.MIN_VALUE), this.dx, this.dy, colorWithAlpha);
        }
        else
        {
            paint.clearShadowLayer();
        }
    }

    public void copyWithAlpha(int alpha, CompositionOptions store)
    {
        // Copies first so this shadow's own color stays unchanged.
        Shadow shadow = new Shadow(this);
        shadow.setAlpha(alpha);
        store.shadow = shadow;
    }

    public int getColor()
    {
        return this.color;
    }

    public float getDx()
    {
        return this.dx;
    }

    public float getDy()
    {
        return this.dy;
    }

    public float getRadius()
    {
        return this.radius;
    }

    public void setAlpha(int alpha)
    {
        // Scales the current alpha by alpha/255 with rounding and leaves RGB alone. For example,
        // 200 with alpha 128 gives round(25600/255) = 100.
        this.color = Color.argb((int)Math.round((Color.alpha(this.color) * MathUtils.clamp(alpha, 0, 255))/255f), Color.red(this.color), Color.green(this.color), Color.blue(this.color));
    }

    public boolean isSameAs(Shadow other)
    {
        // Floats are compared with exact equality, so values that differ only by rounding count as
        // different.
        if (this.radius != other.radius)
        {
            return false;
        }

        if (this.dx != other.dx)
        {
            return false;
        }

        if (this.dy != other.dy)
        {
            return false;
        }

        if (this.color != other.color)
        {
            return false;
        }

        return true;
    }

    public void transform(Matrix matrix)
    {
        if (this.vecs == null)
        {
            this.vecs = new float[2];
        }
        this.vecs[0] = this.dx;
        this.vecs[1] = this.dy;
        // mapVectors ignores the matrix's translation, so the offset is only scaled, rotated or
        // skewed. mapRadius then approximates the radius under the matrix's scale.
        matrix.mapVectors(this.vecs);
        this.dx = this.vecs[0];
        this.dy = this.vecs[1];
        this.radius = matrix.mapRadius(this.radius);
    }
}
