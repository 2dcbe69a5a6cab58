package tv.norvator.download_to_go.exoplayer.model

import java.io.Serializable

/**
 * Subtitles with the same URL, language and bytes are equal; bytes are compared by content.
 */
class OfflineSubtitles(val url: String, val language: String, val subtitle: ByteArray) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfflineSubtitles) return false

        if (url != other.url) return false
        if (language != other.language) return false
        // Arrays are compared by content
        if (!subtitle.contentEquals(other.subtitle)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + subtitle.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "OfflineSubtitles(url=$url, language=$language, subtitle=${subtitle.contentToString()})"
    }
}
