/*
 * Names four playback states; ordinals follow declaration order, LOADING first.
 */
package app.playback;

public enum PlaybackState {
  LOADING,
  ENDED,
  IDLE,
  STARTED;
}
