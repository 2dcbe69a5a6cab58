package drawable.transition;

import android.graphics.drawable.Drawable;

/** Produces cross-fade transitions between drawables, except for resources from the memory cache. */
public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
  private CrossFadeTransition resourceTransition;
  private final int duration;
  private final boolean isCrossFadeEnabled;

  /**
   * Protected, so instances normally come from Builder or a subclass.
   */
  protected DrawableCrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
    this.duration = duration;
    this.isCrossFadeEnabled = isCrossFadeEnabled;
  }

  /**
   * Creates one CrossFadeTransition on first use and hands back that same instance on every later
   * call.
   */
  private Transition<Drawable> getTransition() {
    if (resourceTransition == null) {
      resourceTransition = new CrossFadeTransition(duration, isCrossFadeEnabled);
    }
    return resourceTransition;
  }

  /**
   * A builder class for {@link DrawableCrossFadeFactory}. Cross-fading is left disabled.
   */
  public static class Builder {
    private static final int DEFAULT_DURATION_MS = 300;

    private final int durationMillis;
    private boolean isCrossFadeEnabled;

    /** @param durationMillis The duration of the transition animation in milliseconds. */
    public Builder(int durationMillis) {
      this.durationMillis = durationMillis;
    }

    public DrawableCrossFadeFactory build() {
      return new DrawableCrossFadeFactory(durationMillis, isCrossFadeEnabled);
    }
  }

  @Override
  public Transition<Drawable> createTransition(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
    // Images served from the memory cache skip the fade and appear at once.
    if (dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE) {
      return NoAnimation.getNoTransition();
    }

    return getTransition();
  }
}
