/*
 * Serializable season map that keeps insertion order, plus the selected index, which defaults to
 * 0.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class SeasonState(val seasons: LinkedHashMap<String, CharSequence>, var selectedIndex: Int = 0) : Serializable
