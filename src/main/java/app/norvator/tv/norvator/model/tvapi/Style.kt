/*
 * Maps a discovery row's JSON style onto a layout and a numeric view type. parse picks the style
 * from the row response plus the row and image types, and fromInt recovers a style from its view
 * type. Circle styles count as small-space.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowResponse

/**
 * jsonName repeats across values, with three "vertical" and two "horizontal", so only parse can
 * tell them apart; each viewType is unique.
 */
enum class Style(val jsonName: String, val viewType: Int) {
    VERTICAL(jsonName = "vertical", viewType = 1),
    HORIZONTAL(jsonName = "horizontal", viewType = 0),
    NAV_VERTICAL(jsonName = "vertical", viewType = 2),
    CIRCLE_VERTICAL(jsonName = "vertical", viewType = 3),
    CIRCLE_HORIZONTAL(jsonName = "horizontal", viewType = 4);

    val adapterType: AdapterType
        get() = when (this) {
            VERTICAL, CIRCLE_VERTICAL, NAV_VERTICAL -> AdapterType.GRID
            HORIZONTAL, CIRCLE_HORIZONTAL -> AdapterType.LINEAR
        }

    val isSmallSpaceStyle: Boolean
        get() = when (this) {
            CIRCLE_VERTICAL, CIRCLE_HORIZONTAL -> true
            else -> false
        }

    companion object {
        private const val TEXT_TYPE = "Text"

        /**
         * Throws for any number other than 0 to 4.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.viewType == value }
                ?: throw IllegalArgumentException("Tried to create Style from unknown int $value")

        /**
         * The branches are checked in order: a "Text" render type gives VERTICAL whatever the
         * style, and a null style gives HORIZONTAL.
         */
        fun parse(discoveryRowResponse: DiscoveryRowResponse, rowType: DiscoveryRowType?, imageType: AdapterImageType) = when {
            discoveryRowResponse.renderType == TEXT_TYPE -> VERTICAL
            discoveryRowResponse.style == null -> HORIZONTAL
            // For example, "vertical" with a CIRCLE image gives CIRCLE_VERTICAL, but the NAV row
            // check comes first, so a NAV row gets NAV_VERTICAL.
            discoveryRowResponse.style == NAV_VERTICAL.jsonName && rowType == DiscoveryRowType.NAV -> NAV_VERTICAL
            discoveryRowResponse.style == CIRCLE_VERTICAL.jsonName && imageType == AdapterImageType.CIRCLE -> CIRCLE_VERTICAL
            discoveryRowResponse.style == CIRCLE_HORIZONTAL.jsonName && imageType == AdapterImageType.CIRCLE -> CIRCLE_HORIZONTAL
            else -> values().firstOrNull { it.jsonName == discoveryRowResponse.style } ?: HORIZONTAL
        }

        /**
         * Same test as the property, for callers that hold only the number.
         */
        fun isSmallSpaceStyle(viewType: Int): Boolean =
                viewType == CIRCLE_VERTICAL.viewType || viewType == CIRCLE_HORIZONTAL.viewType
    }
}
