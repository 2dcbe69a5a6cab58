/*
 * Picks an audio or text track group from a player's track groups by walking a fixed chain of
 * preferences, and writes the chosen language back into per-member preference lists held in
 * sharedPrefs. selectAudioTrack and selectTextTrack are the entry points. When descriptions or
 * captions are enabled, each first tries a narrowed pass (findPreferredAudio or
 * findPreferredText), then falls back to selectTrackGroup with a role-flag condition.
 * selectTrackGroup asks findTrackForPreference first, and that lookup saves its match through
 * saveAudioTrack or saveTextTrack unless the preference is forced, so a selection can also update
 * stored preferences.
 */
package app.media.tracks

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import app.cast4.getRoleFlags
import app.config.AppPreferences
import app.language2.toIso3Language
import app.language2.unifyLanguageIso3
import app.media.tracks2.filterGroupsByRoleFlags
import app.media.tracks2.getIso3LanguageOrDefault
import app.media.tracks2.isDolbyTrack
import app.norvator.tv.norvator.model.extensions.addOrReplace
import app.norvator.tv.norvator.model.player.RoleFlagType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.util2.TrackType
import app.util2.selectTrack
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

@UnstableApi
class TrackSelector2(
    private val appLocale: StateFlow<Locale>,
    private val sharedPrefs: AppPreferences,
) {

    /**
     * Each stage of the elvis chain runs only when the earlier ones gave null: stored member
     * preference, user-set language, user-set group, app locale language, then the optional
     * language list. The group in userSetLanguage.second is returned as given, without the
     * role-flag filter. For example, if no filtered group matches the user-set language, that
     * pair's group wins even if its flags fail the condition.
     */
    private fun selectTrackGroup(
        trackGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String?, Tracks.Group?>?,
        otherPreferredISO3Languages: List<String>?,
        preferredUserTrack: TrackPerMemberData?,
        condition: ((RoleFlagType) -> Boolean)?,
    ): Tracks.Group? {
        
        // keep only groups whose role flags all satisfy the condition
        val filteredTracks = if (condition==null) {
            trackGroups
        } else {
            trackGroups.filter { group ->
                val format = group.mediaTrackGroup.getFormat(0)
                val roleFlags = format.getRoleFlags()
                // Only the first format of each group is inspected, and all() on an empty flag
                // list is true, so groups without role flags always pass.
                roleFlags.all(condition)
            }
        }
        return preferredUserTrack?.findTrackForPreference(filteredTracks)
            ?: userSetLanguage?.first?.toIso3Language()?.let { iso3Language ->
                filteredTracks.findGroupByLanguage(iso3Language)
            } ?: userSetLanguage?.second
            ?: getAppLanguageCode()?.let { appLanguage ->
                filteredTracks.findGroupByLanguage(appLanguage)
            } ?: otherPreferredISO3Languages?.let { preferredLanguages ->
                filteredTracks.findGroupByLanguages(preferredLanguages)
            }
    }

    private fun isDescribesVideo(roleFlag: RoleFlagType): Boolean {
        return roleFlag == RoleFlagType.DESCRIBES_VIDEO
    }

    private fun isNotDescribesVideo(type: RoleFlagType): Boolean =
        type != RoleFlagType.DESCRIBES_VIDEO

    private fun isHearingImpairedRole(roleFlag: RoleFlagType): Boolean {
        return roleFlag.isHearingImpaired()
    }

    private fun isNotCaption(type: RoleFlagType): Boolean {
        return type != RoleFlagType.CAPTION
    }

    /**
     * Any exception while reading the first format is printed and turned into null, which callers
     * treat like having no group.
     */
    private fun getSelectedFormat(group: Tracks.Group?): Format? {
        return try {
            group?.mediaTrackGroup?.getFormat(0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies initialList so the caller's list is not modified, then adds or replaces the entry for
     * the current member id. With a null track and disableStateSupport set, the literal "disabled"
     * is stored, which selectTextTrack later reads as subtitles off. With a null track and the
     * flag unset, an entry with a null language is written.
     */
    private fun updatePreferredTracks(
        track: Tracks.Group?,
        initialList: List<TrackPerMemberData>,
        disableStateSupport: Boolean,
    ): List<TrackPerMemberData> {
        val list = ArrayList(initialList)

        val format = track?.mediaTrackGroup?.getFormat(0)
        val language = format?.getIso3LanguageOrDefault() ?: (if (disableStateSupport) "disabled" else null)

        // Undetermined codes such as "und" or "mul" return the copy unchanged, so they never
        // overwrite a stored preference.
        if (language != null && language.normalizeLanguage() == null) return list
        
        val roleFlags = format?.getRoleFlags()
        val isCaption = roleFlags?.contains(RoleFlagType.CAPTION) == true
        val isAudioDesc = roleFlags?.contains(RoleFlagType.DESCRIBES_VIDEO) == true

        val userTrack = TrackPerMemberData(
            memberId = sharedPrefs.getMemberId(),
            trackLanguage = language,
            captions = isCaption,
            audioDescription = isAudioDesc,
        )

        list.addOrReplace(userTrack) {
            it.memberId == userTrack.memberId
        }
        return list
    }

    /**
     * Whitespace is stripped only for the comparison; any other value is returned as the original,
     * unstripped string.
     */
    private fun String.normalizeLanguage(): String? {
        return when (replace("\\s".toRegex(), "")) {
            "und" -> null
            "mul" -> null
            "qaa" -> null
            "mis" -> null
            else -> this
        }
    }
    
    /**
     * Locale.getISO3Language throws MissingResourceException when a locale has no three-letter
     * code.
     */
    fun getAppLanguageCode(): String? = appLocale.value.isO3Language.unifyLanguageIso3()

    fun findPreferredAudio(
        trackGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String?, Tracks.Group?>?,
        preferredUserAudio: TrackPerMemberData?,
    ): Tracks.Group? {
        // Without a condition or a language list, only the stored preference, the user-set
        // language or group, and the app language can match among the narrowed groups.
        return trackGroups.filterGroupsByRoleFlags(true) {isDescribesVideo(it)}.let { payload ->
            selectTrackGroup(
                trackGroups = payload,
                userSetLanguage = userSetLanguage,
                otherPreferredISO3Languages = null,
                preferredUserTrack = preferredUserAudio,
                condition = null,
            )
        }
    }

    fun selectAudioTrack(
        trackGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String?, Tracks.Group?>?,
        isAudioDescriptionsEnabled: Boolean,
    ): Tracks.Group? {

        val preferredUserAudio = sharedPrefs.selectTrack(TrackType.AUDIO)

        // If the description pass finds nothing, normal selection runs and excludes any group
        // whose flags include DESCRIBES_VIDEO.
        if (isAudioDescriptionsEnabled) {
            findPreferredAudio(trackGroups, userSetLanguage, preferredUserAudio)?.let {
                return it
            }
        }
        return selectTrackGroup(
            trackGroups = trackGroups,
            userSetLanguage = userSetLanguage,
            otherPreferredISO3Languages = sharedPrefs.preferredAudio,
            preferredUserTrack = preferredUserAudio,
            condition = {isNotDescribesVideo(it)},
        )
    }

    fun findPreferredText(
        textGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String?, Tracks.Group?>?,
        preferredUserTrack: TrackPerMemberData?,
    ): Tracks.Group? {
        return textGroups.filterGroupsByRoleFlags(true){ isHearingImpairedRole(it) }.let { list ->
            selectTrackGroup(
                trackGroups = list,
                userSetLanguage = userSetLanguage,
                otherPreferredISO3Languages = null,
                preferredUserTrack = preferredUserTrack,
                condition = null,
            )
        }
    }

    fun selectTextTrack(
        audioLanguage: String?,
        textGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String?, Tracks.Group?>?,
        isCaptionsEnabled: Boolean,
    ): Tracks.Group? {
        // Captured before a forced fallback preference can replace preferredUserText, so it
        // reflects only the stored choice.
        var preferredUserText = sharedPrefs.selectTrack(TrackType.TEXT)
        val selectedLanguage = preferredUserText?.trackLanguage
        if (isCaptionsEnabled) {
            findPreferredText(textGroups, userSetLanguage, preferredUserText)?.let {
                return it
            }
        }
        val addCondition = { it: RoleFlagType -> isNotCaption(it) }
        // With captions on and nothing stored, a forced preference in the audio language is built;
        // isForced stops findTrackForPreference from saving it.
        if (preferredUserText == null && isCaptionsEnabled) {
            preferredUserText =  TrackPerMemberData(
                memberId = sharedPrefs.getMemberId(),
                trackLanguage = audioLanguage,
                captions = isCaptionsEnabled,
                audioDescription = false,
                isForced = true,
            )
        }
        return if(textGroups.isEmpty() || preferredUserText?.trackLanguage == "disabled"){
            null
        } else {
            // Subtitles are searched when the audio language differs from both the user-set and
            // app languages and the user did not pick the disabled action, or whenever captions
            // are on. Example: audio "fra", app "eng", no user-set pair gives true on all three
            // checks.
            if ((audioLanguage != userSetLanguage?.first && audioLanguage != getAppLanguageCode() &&
                userSetLanguage?.first != "sg.ui.action.disabled") || isCaptionsEnabled){
                val group = selectTrackGroup(
                    trackGroups = textGroups,
                    userSetLanguage = userSetLanguage,
                    otherPreferredISO3Languages = null,
                    preferredUserTrack = preferredUserText,
                    condition = addCondition,
                )
                val format = getSelectedFormat(group)
                // Drops a subtitle in the audio's own language unless that language was the stored
                // choice or captions are on. Example: audio "spa", chosen "spa", stored "eng",
                // captions off gives null.
                if (format?.getIso3LanguageOrDefault() == audioLanguage && selectedLanguage != audioLanguage && !isCaptionsEnabled) {
                    null
                } else {
                    group
                }
            } else {
                // Here the audio language is familiar or subtitles were disabled, so only a stored
                // language brings a subtitle; otherwise the user-set group is used.
                val selectedLangauge = selectedLanguage?.toIso3Language()
                if (selectedLangauge != null) {
                    val filteredTracks = textGroups
                        .filter { group ->
                            val format = group.mediaTrackGroup.getFormat(0)
                            val roleFlags = format.getRoleFlags()
                            // Unlike selectTrackGroup, this requires at least one flag and at
                            // least one non-caption flag, so unflagged groups are excluded.
                            roleFlags.isNotEmpty() && roleFlags.any(addCondition)
                        }
                    filteredTracks.findGroupByLanguage(selectedLangauge) ?: userSetLanguage?.second
                } else {
                    userSetLanguage?.second
                }
            }
        }
    }

    /**
     * Returns null when no language is stored. Among groups whose language matches exactly, the
     * first Dolby group is chosen, otherwise the first. A non-forced match is saved according to
     * the group's track type.
     */
    fun TrackPerMemberData.findTrackForPreference(
        trackGroups: List<Tracks.Group>,
    ): Tracks.Group? {
        val language = trackLanguage?.toIso3Language()?.unifyLanguageIso3() ?: return null

        val trackOption = trackGroups
            .filter { it.mediaTrackGroup.getFormat(0).getIso3LanguageOrDefault() == language }
            .takeIf { it.isNotEmpty() }
            ?.let { list ->
                list.firstOrNull { it.isDolbyTrack() } ?: list.firstOrNull()
            }

        if (!isForced) {
            when (trackOption?.type) {
                C.TRACK_TYPE_AUDIO -> {
                    saveAudioTrack(trackOption)
                }
                C.TRACK_TYPE_TEXT -> {
                    saveTextTrack(trackOption)
                }
            }
        }
        return trackOption
    }

    /**
     * Reads the whole list, replaces this member's entry, and writes the list back.
     */
    fun saveAudioTrack(audioTrack: Tracks.Group?) {
        val preferredUserAudio = sharedPrefs.preferredUserAudio
        sharedPrefs.preferredUserAudio = updatePreferredTracks(audioTrack, preferredUserAudio, false)
    }

    fun saveTextTrack(textTrack: Tracks.Group?, disableStateSupport: Boolean = false) {
        val preferredUserText = sharedPrefs.preferredUserText
        sharedPrefs.preferredUserText = updatePreferredTracks(textTrack, preferredUserText,disableStateSupport)
    }
}
