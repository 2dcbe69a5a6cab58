/*
 * Enumerates player kinds, with isMirror true only for CHROMECAST.
 */
package app.norvator.tv.norvator.ds.models.stream

enum class PlayerTypes(val isMirror: Boolean) {
    DEFAULT(false),
    EXO2(false),
    CHROMECAST(true);
}
