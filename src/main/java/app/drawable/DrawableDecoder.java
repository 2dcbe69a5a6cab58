/*
 * Decodes a Drawable into a resource by wrapping the same object, ignoring width, height and
 * options.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import load.Options;
import load.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
  @Nullable
  @Override
  public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
      @NonNull Options options) {
    return SimpleDrawableResource.create(source);
  }

  @Override
  public boolean handles(@NonNull Drawable source, @NonNull Options options) {
    // Claims every source, whatever the options.
    return true;
  }
}
