/*
 * Finds the track group for a language by checking only each group's first format against the
 * unified ISO3 code, and prefers a Dolby group among the matches.
 */
package app.media.tracks

import androidx.media3.common.Tracks
import app.language2.unifyLanguageIso3
import app.media.tracks2.getIso3LanguageOrDefault
import app.media.tracks2.isDolbyTrack

fun List<Tracks.Group>.findGroupByLanguage(ISO3Language: String): Tracks.Group? {
    return filter {
        val format = it.mediaTrackGroup.getFormat(0)
        val lang = format.getIso3LanguageOrDefault()
        lang == ISO3Language.unifyLanguageIso3()
    }
        .takeIf { it.isNotEmpty() }
        ?.let { availableTracks ->
            // prefer a Dolby track among the matching ones
            availableTracks.find { availableTrack -> availableTrack.isDolbyTrack() } ?: availableTracks.firstOrNull()
        }
}

/**
 * Earlier languages win: for fra then eng, a French group is returned whenever one exists.
 */
fun List<Tracks.Group>.findGroupByLanguages(ISO3Languages: List<String>): Tracks.Group? {
    for (lang in ISO3Languages) {
        this.findGroupByLanguage(lang)?.let { return it }
    }
    return null
}
