/*
 * Holds a non-null Drawable as a loader resource. get hands out a copy built from the drawable's
 * ConstantState, and initialize prepares a bitmap for drawing.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.drawable.wrapper.BitmapHolder;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>,
    Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @NonNull
  @Override
  public final T get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    // Without a constant state no copy can be made, so callers share the wrapped instance.
    if (constantState == null) {
      return drawable;
    }

    return (T) constantState.newDrawable();
  }

  @Override
  public void initialize() {
    // Only BitmapDrawable and BitmapHolder expose a bitmap; other drawables are left untouched.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof BitmapHolder) {
      ((BitmapHolder) drawable).getBitmap().prepareToDraw();
    }
  }
}
