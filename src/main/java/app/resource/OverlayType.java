/*
 * Lists four overlay kinds, including a not-visible state and a catch-all OTHER.
 */
package app.resource;

public enum OverlayType {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
