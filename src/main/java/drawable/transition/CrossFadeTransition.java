/*
 * Replaces a view's drawable with a TransitionDrawable that animates from the old drawable to the
 * new one over the stored duration.
 */
package drawable.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/** Animates a fade from the view's current drawable to a new drawable. */
public class CrossFadeTransition implements Transition<Drawable> {
  private final int duration;
  private final boolean isCrossFadeEnabled;

  public CrossFadeTransition(int duration, boolean isCrossFadeEnabled) {
    this.duration = duration;
    this.isCrossFadeEnabled = isCrossFadeEnabled;
  }

  @Override
  public boolean transition(Drawable drawable, Transition.ViewAdapter adapter) {
    Drawable current = adapter.getCurrentDrawable();
    // When the view has no current drawable, the fade starts from a transparent layer, so the new
    // drawable fades in from nothing.
    if (current == null) {
      current = new ColorDrawable(Color.TRANSPARENT);
    }

    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {current, drawable});
    transitionDrawable.setCrossFadeEnabled(isCrossFadeEnabled);
    transitionDrawable.startTransition(duration);

    adapter.setDrawable(transitionDrawable);
    // Always reports that a transition was applied.
    return true;
  }
}
