/*
 * Holds the season names and an Int for the selected season, both read through getters.
 */
package details

data class SeasonIndicatorModel(
    private val seasons: List<String>,
    private val selectedSeason: Int
) {
    fun getSeasons() = seasons

    fun getSelectedSeason() = selectedSeason
}
