package app.ratio

/**
 * Dimension represents a dimension and exposes width and height.
 */
data class Dimension(val width: Int, val height: Int)
