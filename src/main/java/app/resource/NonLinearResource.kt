/*
 * Value type pairing a URL string with a parameters string.
 */
package app.resource

data class NonLinearResource(
        val url: String,
        val parameters : String
)
