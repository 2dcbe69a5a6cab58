/*
 * The two image orientations, each carrying the string used in image URL queries.
 */
package app.ui.support

enum class ImageOrientation(val type: String) {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait")
}
