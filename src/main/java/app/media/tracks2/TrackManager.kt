/*
 * Keeps the player's audio and subtitle choices in step with a Media3 track selector. updateTracks
 * takes the player's groups, drops Dolby audio when no Dolby decoder is reported, and sorts forced
 * subtitles apart from the other tracks into ShortMediaTrack lists. It then asks trackHelper for
 * preferred tracks and applies them as overrides. selectTrack applies choices made by the user,
 * records their language and saves them through trackHelper, so later updateTracks calls prefer
 * them. When audio changes while text is absent or forced, a forced subtitle in the audio's
 * language is chosen, otherwise text is disabled.
 */
package app.media.tracks2

import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import app.cast4.getRoleFlags
import app.cast4.getSelectionFlags
import app.media.tracks.TrackSelector2
import app.media.tracks2.ShortMediaTrack.DolbyVariant
import app.media.tracks2.ShortMediaTrack.TrackType
import app.player.bitrate.BitrateLimitedTrackSelector
import app.player.bitrate.TrackSelectorProvider
import app.norvator.tv.norvator.model.player.RoleFlagType
import app.norvator.tv.norvator.model.player.SelectionFlagsType
import app.norvator.tv.norvator.playback.exo2.TrackNameFormatter

@UnstableApi
class TrackManager(
    val trackNameProvider: TrackNameFormatter,
    val trackHelper: TrackSelector2,
    override var trackSelector: BitrateLimitedTrackSelector
) : TrackSelectorProvider {

    companion object {
        /**
         * Matches the -1 that indexOfFirst returns when nothing is found.
         */
        private const val INDEX_UNSET = -1
    }

    /**
     * The groups last applied or reported as selected; read by getSelectedTrackIds and by the
     * forced-subtitle logic.
     */
    private var selectedAudioTracks: Tracks.Group? = null
    private var selectedTextTracks: Tracks.Group? = null

    /**
     * Set only by user choices, and passed back to trackHelper on later updateTracks calls;
     * reset() leaves these pairs in place.
     */
    private var userSetAudioLang: Pair<String?, Tracks.Group>? = null
    private var userSetTextLang: Pair<String?, Tracks.Group>? = null

    /**
     * Holds non-forced audio and text entries; while it is non-empty, updateTracks makes no
     * change.
     */
    var trackList: ArrayList<ShortMediaTrack> = arrayListOf()
        private set

    /**
     * Forced tracks kept out of trackList; only selectForcedTextForAudio searches them.
     */
    private var forcedTrackList: ArrayList<ShortMediaTrack> = arrayListOf()

    /**
     * Includes forced groups, so text indices here match the indices used when ids were built;
     * textTracks below excludes them.
     */
    private var wholeTextTrackList: List<Tracks.Group> = listOf()
    private var audioTracks: List<Tracks.Group> = listOf()
    private var textTracks: List<Tracks.Group> = listOf()

    /**
     * Builds on the current parameters, clears the forced-flag exclusion, re-enables text and
     * overrides the group's track type with its first track; this runs for audio selections too.
     */
    private fun applyTrackOverride(newSelectedTrack: TrackGroup) {
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverrideForType(TrackSelectionOverride(newSelectedTrack, 0))
        )
    }

    /**
     * Text is turned off only when no forced subtitle matches the current audio language.
     */
    private fun resetTextSelection(shouldClearUserSetTextLang: Boolean = true) {
        selectedTextTracks = null
        if (shouldClearUserSetTextLang) userSetTextLang = null
        if (!selectForcedTextForAudio()) disableTextTracks()
    }

    private fun clearTrackLists() {
        trackList.clear()
        forcedTrackList.clear()
    }

    private fun buildTrackList(tracks: List<Tracks.Group>, trackType: TrackType) {
        // Each group is described by its first format only.
        tracks.forEachIndexed { index, track ->
            val format = track.mediaTrackGroup.getFormat(0)
            val trackName = trackNameProvider.describeTrack(format)
            val iso3Language = trackNameProvider.languageCode(format)
            val dolbyVariant = DolbyVariant.findByCodec(trackType, format.codecs)
            val additionalTextData = ArrayList<String>()
            val roleTypes = ArrayList<RoleFlagType>()
            // Labels are translation keys; hearing-impaired role flags are stored as the CAPTION
            // role.
            if (dolbyVariant != null) additionalTextData.add(dolbyVariant.translation)
            if (format.getRoleFlags().any { it == RoleFlagType.DESCRIBES_VIDEO }) {
                additionalTextData.add("sg.ui.audio.description")
                roleTypes.add(RoleFlagType.DESCRIBES_VIDEO)
            }
            if (format.getRoleFlags().any { it.isHearingImpaired() }) {
                additionalTextData.add("sg.ui.subtitle.sdh")
                roleTypes.add(RoleFlagType.CAPTION)
            }
            val shortTrack = ShortMediaTrack(
                id = makeTrackId(index, trackType),
                language = trackName,
                languageCode = iso3Language,
                type = trackType,
                track = track,
                trackAttributeLabels = additionalTextData,
                trackAttributes = roleTypes
            )
            // Forced groups still take their index within the full list, so their ids leave gaps
            // in trackList.
            val isForcedTrack = format.getSelectionFlags()
                .any { it == SelectionFlagsType.FORCED }
            if (isForcedTrack) forcedTrackList.add(shortTrack) else trackList.add(shortTrack)
        }
    }

    private fun rebuildTrackLists(
        audioTracks: List<Tracks.Group>,
        textTracks: List<Tracks.Group>
    ) {
        clearTrackLists()
        buildTrackList(audioTracks, TrackType.AUDIO)
        buildTrackList(textTracks, TrackType.TEXT)
    }

    private fun makeTrackId(trackGroupIndex: Int, trackType: TrackType): String {
        // The group index followed by the type's value, e.g. index 2 gives "2" then that value;
        // ids are unique only within one track type.
        return "$trackGroupIndex${trackType.type}"
    }

    private fun findAudioIndex(audioGroup: Tracks.Group?): Int? {
        return indexOfGroup(audioGroup, audioTracks)
    }

    private fun getLanguageCode(group: Tracks.Group?): String? {
        val format = group?.mediaTrackGroup?.getFormat(0)
        return format?.getIso3LanguageOrDefault()
    }

    private fun findTextIndex(textGroup: Tracks.Group?): Int? {
        return indexOfGroup(textGroup, wholeTextTrackList)
    }

    /**
     * Groups are matched by their TrackGroup id; returns null when no group matches.
     */
    private fun indexOfGroup(group: Tracks.Group?, groups: List<Tracks.Group>): Int? {
        val index = groups
            .indexOfFirst { it.mediaTrackGroup.id == group?.mediaTrackGroup?.id }
        return if (index > INDEX_UNSET) index else null
    }

    private fun applyPreferredTracks(
        preferredAudioTrack: Tracks.Group?,
        preferredTextTrack: Tracks.Group?,
        textTracks: List<Tracks.Group>
    ) {
        // Audio is left alone when trackHelper found none, but text is always applied, so a null
        // preference turns subtitles off; fromUser is false, so nothing is saved.
        if (preferredAudioTrack != null) selectAudioTrack(preferredAudioTrack, false)
        selectTextTrack(preferredTextTrack, textTracks, false)
    }

    private fun isForcedTrack(group: Tracks.Group?): Boolean {
        val format = group?.mediaTrackGroup?.getFormat(0)
        return format?.getSelectionFlags()?.any { it == SelectionFlagsType.FORCED } ?: false
    }

    private fun selectAudioTrack(audioTrack: Tracks.Group, fromUser: Boolean = true) {
        if (fromUser) {
            userSetAudioLang = getLanguageCode(audioTrack) to audioTrack
            trackHelper.saveAudioTrack(audioTrack)
        }
        applyTrackOverride(audioTrack.mediaTrackGroup)
        selectedAudioTracks = audioTrack
        // Forced or absent text follows the new audio language; a subtitle the user picked is
        // kept.
        if (isForcedTrack(selectedTextTracks) || selectedTextTracks == null) {
            if (!selectForcedTextForAudio()) {
                resetTextSelection()
            }
        }
    }

    private fun selectTextTrack(
        textGroup: Tracks.Group?,
        textTracks: List<Tracks.Group>,
        fromUser: Boolean = true,
        isForced: Boolean = false
    ) {
        if (textGroup != null) {
            // Forced subtitles chosen automatically are never stored as the user's preference.
            if (fromUser && !isForced) {
                userSetTextLang = getLanguageCode(textGroup) to textGroup
                trackHelper.saveTextTrack(textGroup)
            }
            applyTrackOverride(textGroup.mediaTrackGroup)
            selectedTextTracks = textGroup
        } else {
            // The user's text language is cleared only when non-forced text exists.
            resetTextSelection(textTracks.isNotEmpty())
            if (fromUser) {
                trackHelper.saveTextTrack(null, true)
            }
        }
    }

    /**
     * Records groups without touching the track selector; a null argument keeps the previous
     * selection.
     */
    fun setSelectedTracks(audioGroup: Tracks.Group?, textGroup: Tracks.Group?) {
        if (audioGroup != null) selectedAudioTracks = audioGroup
        if (textGroup != null) selectedTextTracks = textGroup
    }

    fun hasSelectableTracks(): Boolean {
        // True with more than one audio group or any non-forced text group.
        return audioTracks.size > 1 || textTracks.isNotEmpty()
    }

    fun disableTextTracks() {
        // Also clears the preferred text language and any text override, so nothing re-enables
        // text until applyTrackOverride runs.
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredTextLanguage(null)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
        )
    }

    fun reset() {
        // Fresh lists replace the old ones; user-set languages and selector parameters are kept.
        trackList = arrayListOf()
        wholeTextTrackList = listOf()
        forcedTrackList = arrayListOf()
        audioTracks = listOf()
        textTracks = listOf()
        selectedAudioTracks = null
        selectedTextTracks = null
    }

    /**
     * A member extension, so it can only be called within the scope of a TrackManager.
     */
    fun List<Tracks.Group>.filterNonForced(): List<Tracks.Group> {
        return filter { group ->
            val format = group.mediaTrackGroup.getFormat(0)
            format.getSelectionFlags().none { it == SelectionFlagsType.FORCED }
        }
    }

    /**
     * Ids are rebuilt from list positions, e.g. audio at index 1 and text at index 2 of the full
     * text list; a group found in neither list gives no id.
     */
    fun getSelectedTrackIds(): List<String> {
        val selectedAudioId = selectedAudioTracks
            ?.let { findAudioIndex(it) }
            ?.let { makeTrackId(it, TrackType.AUDIO) }
        val selectedTextId = selectedTextTracks
            ?.let { findTextIndex(it) }
            ?.let { makeTrackId(it, TrackType.TEXT) }
        return listOfNotNull(selectedAudioId, selectedTextId)
    }

    /**
     * Returns false when no audio is selected, its language is unknown or no forced subtitle
     * shares that language.
     */
    fun selectForcedTextForAudio(): Boolean {
        val preselectedAudio = selectedAudioTracks ?: return false
        val iso3Language = preselectedAudio.getGroupIso3Language() ?: return false
        val forcedTrack = forcedTrackList.firstOrNull {
            it.type == TrackType.TEXT && it.track?.getGroupIso3Language() == iso3Language
        }
        // The type check also fails when no forced track was found.
        if (forcedTrack?.type == TrackType.TEXT) {
            selectTextTrack(
                textGroup = forcedTrack.track,
                textTracks = textTracks,
                isForced = true
            )
            return true
        }
        return false
    }

    fun updateTracks(
        _audioTracks: List<Tracks.Group>,
        textTracks: List<Tracks.Group>,
        isAudioDescriptionsEnabled: Boolean,
        isCaptionsEnabled: Boolean
    ) {
        // Dolby filtering happens before the guard, so the filtered list alone is stored and
        // indexed.
        val finalAudioTracks = if (AudioCodecType.hasDolbyDecoder()) _audioTracks
        else _audioTracks.filter { !it.isDolbyTrack() }
        if (trackList.isNotEmpty()) return
        this.audioTracks = finalAudioTracks
        this.textTracks = textTracks.filterNonForced()
        this.wholeTextTrackList = textTracks
        // The unfiltered text list is passed so forced groups reach forcedTrackList.
        rebuildTrackLists(finalAudioTracks, textTracks)
        val preselectedAudio = trackHelper.selectAudioTrack(
            trackGroups = finalAudioTracks,
            userSetLanguage = userSetAudioLang,
            isAudioDescriptionsEnabled = isAudioDescriptionsEnabled
        )
        // The text preference depends on the language of the audio just chosen.
        val preselectedText = trackHelper.selectTextTrack(
            audioLanguage = preselectedAudio?.getGroupIso3Language(),
            textGroups = this.textTracks,
            userSetLanguage = userSetTextLang,
            isCaptionsEnabled = isCaptionsEnabled
        )
        applyPreferredTracks(
            preferredAudioTrack = preselectedAudio,
            preferredTextTrack = preselectedText,
            textTracks = this.textTracks
        )
    }

    fun selectTrack(shortTrack: ShortMediaTrack?) {
        // A null track means the user turned subtitles off; an audio entry with no group, or any
        // other type, is ignored.
        when (shortTrack?.type) {
            TrackType.AUDIO -> shortTrack.track?.let { selectAudioTrack(it) }
            TrackType.TEXT -> selectTextTrack(shortTrack.track, textTracks)
            null -> selectTextTrack(null, textTracks)
            else -> Unit
        }
    }

}
