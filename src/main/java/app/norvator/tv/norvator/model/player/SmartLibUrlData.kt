/*
 * Serializable result with a nullable URL and an optional error that defaults to null.
 */
package app.norvator.tv.norvator.model.player

import java.io.Serializable

data class SmartLibUrlData(val url: String?, val error: SmartLibError? = null) : Serializable
