/*
 * Receives timed metadata from a Media3 player and hands the text of each DASH callback event
 * message to the player adapter.
 */
package app.player.metadata

import androidx.media3.common.Metadata
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.extractor.metadata.emsg.EventMessage
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler

internal class MetadataEventListener(
    private val adapter: PlayerAdapterHandler
) : MetadataOutput {
    companion object {
        private const val TAG: String = "BpkMedia3EventListener"
    }

    override fun onMetadata(metadata: Metadata) {
        LoggerManager.getInstance().printDebugLogs(TAG, "Event received")
        // Metadata can hold several entries of mixed types, so every index is checked rather than
        // just the first.
        for (index in 0 until metadata.length()) {
            if (metadata[index] is EventMessage) {
                val entry = metadata[index] as EventMessage
                // Event messages with any other scheme URI are skipped without being logged.
                if ("urn:mpeg:dash:event:callback:2015" == entry.schemeIdUri) {
                    val messageData = entry.messageData
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    val data = String(messageData)
                    adapter.onDashEvent(data)
                }
            }
        }
    }
}
