/*
 * Holds one audio or subtitle language offered for an asset, together with its tracks. parse maps
 * a type string to AssetLanguageType.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class AssetLanguage(
    val code: String,
    val type: AssetLanguageType,
    val dubbed: Boolean?,
    val tracks: List<AssetTrack>
) : Serializable {

    enum class AssetLanguageType(val type: String) {
        AUDIO("audio"),
        SUBTITLE("subtitle"),
        UNSUPPORTED("")
    }

    companion object {

        /**
         * Any type string that matches no listed value falls back to UNSUPPORTED.
         */
        fun parse(type: String): AssetLanguageType {
            return AssetLanguageType.values().firstOrNull { it.type == type } ?: AssetLanguageType.UNSUPPORTED
        }
    }
}
