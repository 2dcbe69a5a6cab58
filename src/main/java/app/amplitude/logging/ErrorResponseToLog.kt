/*
 * Holds the code, error text and optional missing field from one logged response.
 */
package app.amplitude.logging

data class ErrorResponseToLog(
    val code: String,
    val error: String,
    val missingField: String?,
)
