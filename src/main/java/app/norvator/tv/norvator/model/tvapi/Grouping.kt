package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** A grouping a library collection offers: its label and the value sent to the TV API. */
data class Grouping(val label: String?, val value: String) : Serializable
