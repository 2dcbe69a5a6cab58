package tv.norvator.norvator_components

/**
 * The icon font's set of glyphs, which FontImageView and fontDrawable draw by their hex code
 * (e.g. "e9ed"); screens name their glyph codes as extensions on it.
 */
object FontIconSet
