package app.norvator.tv.norvator.model.asset

import java.io.Serializable

/** The time shown on an asset's tile (air time, or a game clock). */
data class TimeLabel(val text: String) : Serializable
