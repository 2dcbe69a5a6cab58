/*
 * Serializable source fields; type, params and mediaType may each be null.
 */
package app.norvator.tv.norvator.model.channel

import java.io.Serializable

data class BouquetQoSData(
    val type: Type?,
    val params: String?,
    val mediaType: String?,
) : Serializable
