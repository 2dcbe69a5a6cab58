/*
 * Base for bitmap transformations. transform checks the requested size and replaces
 * Integer.MIN_VALUE with the bitmap's own width or height. It then lets the subclass build the
 * result through transformBitmap and wraps any new bitmap in a pooled resource.
 */
package transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;

public abstract class ResizeBitmapTransformation implements Transformation<Bitmap> {
    protected abstract Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool,
                                              @NonNull Bitmap toTransform, int outWidth, int outHeight);

    /**
     * Gives the copy the source bitmap's density so it keeps the same scale when drawn.
     */
    void copyDensity(@NonNull Bitmap original, @NonNull Bitmap copy) {
        copy.setDensity(original.getDensity());
    }

    @NonNull
    @Override
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                       int outWidth, int outHeight) {
        // Only positive sizes or Target.SIZE_ORIGINAL pass; a value such as 0 or -5 for either
        // side throws.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE requests the bitmap's original dimension
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        // For example, outWidth 200 and outHeight Integer.MIN_VALUE on an 800x600 bitmap give a
        // 200x600 target.
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed =
                transformBitmap(
                        context.getApplicationContext(),
                        bitmapPool,
                        toTransform,
                        targetWidth,
                        targetHeight);

        final Resource<Bitmap> result;
        // If the subclass handed back the input bitmap, the original resource is reused rather
        // than wrapped a second time. Otherwise the new bitmap is wrapped with the pool so it can
        // be recycled there when released.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, bitmapPool);
        }
        return result;
    }
}
