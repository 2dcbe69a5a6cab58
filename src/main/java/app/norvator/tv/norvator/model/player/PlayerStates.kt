/*
 * Three player lifecycle states, each carrying a lowercase string label.
 */
package app.norvator.tv.norvator.model.player

enum class PlayerStates(val state: String) {
    START("start"),
    PLAYING("playing"),
    END("end")
}
