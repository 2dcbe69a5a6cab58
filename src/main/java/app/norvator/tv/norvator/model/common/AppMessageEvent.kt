/*
 * An app message event pairing an optional status code with a label.
 */
package app.norvator.tv.norvator.model.common

data class AppMessageEvent(
    val statusCode: String?,
    val label: String?,
)
