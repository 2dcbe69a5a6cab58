/*
 * Transition options for Drawable loads that set a cross-fade: a resource id becomes a
 * DrawableCrossFadeFactory through its Builder, which applyOption installs as the transition.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import drawable.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.TransitionOptions;

public final class DrawableRequestOptions extends TransitionOptions<DrawableRequestOptions, Drawable> {
  @NonNull
  public static DrawableRequestOptions ofResourceId(int resId) {
    return new DrawableRequestOptions().setResourceId(resId);
  }

  @Override
  public boolean equals(Object o) {
    // Equal only to another instance of this class whose superclass state matches; hashCode uses
    // the superclass so equal objects hash alike.
    return o instanceof DrawableRequestOptions && super.equals(o);
  }

  @NonNull
  public DrawableRequestOptions setResourceId(int resId) {
    return setOptionValue(new DrawableCrossFadeFactory.Builder(resId));
  }

  @NonNull
  public DrawableRequestOptions setOptionValue(@NonNull DrawableCrossFadeFactory.Builder builder) {
    return applyOption(builder.build());
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @NonNull
  public DrawableRequestOptions applyOption(@NonNull DrawableCrossFadeFactory option) {
    return transition(option);
  }
}
