/*
 * Helpers that read the first format of a Media3 track group, either to filter groups by role
 * flags or to derive a language code.
 */
package app.media.tracks2

import androidx.media3.common.Format
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import app.cast4.getRoleFlags
import app.language2.LanguageRepository
import app.language2.toIso3Language
import app.norvator.tv.norvator.model.player.RoleFlagType

@UnstableApi
fun List<Tracks.Group>.filterGroupsByRoleFlags(
    enabled: Boolean,
    predicate: (RoleFlagType) -> Boolean,
): List<Tracks.Group> {
    // When disabled the list comes back unchanged; otherwise a group is kept only if some role
    // flag of its first format passes the predicate.
    return if (enabled) mapNotNull { group ->
        val format = group.mediaTrackGroup.getFormat(0)
        format.getRoleFlags().any { roleFlag -> predicate(roleFlag) }.let { hasRoleFlag ->
            if (hasRoleFlag) group else null
        }
    } else
        this
}

fun Format.ISO3LanguageOrDefault(): String? {
    val language = language
    val convertLang = language?.let { it.toIso3Language() } ?: language
    // A value from the repository map wins; otherwise the converted code is returned, or the raw
    // language if conversion gave null.
    return LanguageRepository.getLanguageCodeMap()[convertLang] ?: convertLang
}

fun Tracks.Group.getGroupIso3Language(): String? {
    val format = mediaTrackGroup.getFormat(0)
    return format.ISO3LanguageOrDefault()
}
