package drawable.transition;

/** A factory interface for creating {@link Transition} objects. */
public interface TransitionFactory<R> {
  /**
   * dataSource lets implementations skip animation, as for memory-cache loads.
   */
  Transition<R> createTransition(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource);
}
