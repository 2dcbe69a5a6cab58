/*
 * Bundles a media URL with two long request-time values in one Serializable object.
 */
package app.norvator.tv.norvator.model.player.response

import java.io.Serializable

data class MediaUrlTimeData(val mediaUrl: MediaUrl,
                            val mediaUrlRequestTime: Long,
                            val mediaUrlRequestTimestamp: Long) : Serializable
