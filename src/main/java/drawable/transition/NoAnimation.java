package drawable.transition;

/** A transition that applies no animation. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NoAnimation<R> implements Transition<R> {
  // One stateless instance serves every type parameter, which is why the raw and unchecked casts
  // are suppressed.
  static final NoAnimation<?> NO_ANIMATION = new NoAnimation();
  private static final TransitionFactory<?> NO_ANIMATION_FACTORY = new NoAnimationFactory();

  /** Returns the shared transition that applies no animation. */
  public static <R> Transition<R> getNoTransition() {
    return (Transition<R>) NO_ANIMATION;
  }

  /** Returns a factory for {@link NoAnimation} transitions. */
  public static <R> TransitionFactory<R> getNoAnimationFactory() {
    // We know we're returning the same type when we return the shared instance.
    return (TransitionFactory<R>) NO_ANIMATION_FACTORY;
  }

  @Override
  public boolean transition(R current, Transition.ViewAdapter adapter) {
    // Reports that no transition was applied and leaves the adapter untouched.
    return false;
  }

  public static class NoAnimationFactory<R> implements TransitionFactory<R> {
    @Override
    public Transition<R> createTransition(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
      return (Transition<R>) NO_ANIMATION;
    }
  }
}
