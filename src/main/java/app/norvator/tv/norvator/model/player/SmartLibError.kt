/*
 * Serializable error record whose fields may all be null.
 */
package app.norvator.tv.norvator.model.player

import java.io.Serializable

data class SmartLibError(
    val errorName: String?,
    val errorCode: Int?,
    val errorMessage: String?,
    val errorDetails: String?,
    val detailedErrorCode: Int?
) : Serializable {
    fun getString(): String {
        // Null fields print as the text "null", and detailedErrorCode is left out.
        return "$errorName: $errorCode - $errorMessage (details: $errorDetails)"
    }
}
