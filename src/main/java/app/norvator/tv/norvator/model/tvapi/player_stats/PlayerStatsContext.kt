/*
 * Names the sources of a stats event, each paired with its lowercase type string.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

enum class PlayerStatsContext(val type: String) {
    API("api"),
    SYSTEM("system"),
    PLAYER("player");
}
