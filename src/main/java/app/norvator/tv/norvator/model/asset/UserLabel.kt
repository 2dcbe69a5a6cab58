package app.norvator.tv.norvator.model.asset

import java.io.Serializable

/** A label shown on the user's profile: its text (key) and background colour. */
data class UserLabel(val label: String, val backgroundColor: Int) : Serializable
