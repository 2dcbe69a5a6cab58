/*
 * Converts PvrVariant values to and from name lists and navigation components.
 */
package app.vellaro

import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.NpvrComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation

/**
 * Only "npvr" is recognised; other names are dropped, so ["npvr","x"] gives [NPVR].
 */
fun List<String>.parsePvrVariants(): List<PvrVariant> = mapNotNull { name ->
    PvrVariant.NPVR.takeIf { name == it.jsonName }
}

fun UiNavigation.toPvrVariant(): PvrVariant = when (this) {
    is CollectionComponent -> if (id == "npvr") PvrVariant.NPVR else PvrVariant.NONE
    is NpvrComponent -> PvrVariant.NPVR
    else -> PvrVariant.NONE
}

/**
 * NONE adds an empty name between the commas.
 */
fun List<PvrVariant>.toJsonString() = joinToString(",") { it.jsonName }
