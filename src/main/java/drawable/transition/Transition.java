package drawable.transition;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/** A class for animating the transition from an existing resource to a new resource in a view. */
public interface Transition<R> {

  /**
   * Called with the new resource.
   *
   * @param current   The new resource.
   * @param adapter An adapter that can be used to set new {@link android.graphics.drawable.Drawable}s on the view.
   * @return True if a transition has been applied to the new drawable, otherwise returns false.
   */
  boolean transition(R current, Transition.ViewAdapter adapter);

  /** An interface to allow delegating the changing of a drawable on a view. */
  interface ViewAdapter {
    /** Returns The current {@link android.graphics.drawable.Drawable} on the view. */
    @Nullable
    Drawable getCurrentDrawable();

    /** Sets the given {@link android.graphics.drawable.Drawable} on the view. */
    void setDrawable(Drawable drawable);
  }
}
