/*
 * Concrete DrawableResource for any Drawable, built only through create, with a size estimate and
 * nothing to recycle.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

final class SimpleDrawableResource extends DrawableResource<Drawable> {
  private SimpleDrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Nullable
  static Resource<Drawable> create(@Nullable Drawable drawable) {
    // A null drawable yields a null resource instead of reaching the superclass null check.
    if (drawable != null) {
      return new SimpleDrawableResource(drawable);
    } else {
      return null;
    }
  }

  @Override
  @NonNull
  public Class<Drawable> getResourceClass() {
    //noinspection unchecked
    return (Class<Drawable>) drawable.getClass();
  }

  /**
   * A 100 by 50 drawable gives 100*50*4 = 20000; when one intrinsic dimension is -1, the negative
   * product is raised to 1.
   */
  @Override
  public int getSize() {
    // Estimated as four bytes per pixel, at least one.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
