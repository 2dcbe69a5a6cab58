/*
 * Gives TrackSelector2 an English app locale and preferences holding per-member audio languages.
 * It then checks which of two AAC groups is returned for the chosen member, and for a member with
 * no stored entry. assertSame compares identity, so the exact group object must come back.
 */
package app.media.tracks

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import config.AppConfig
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's audio choice: the member's stored language wins over the app language. */
@RunWith(RobolectricTestRunner::class)
class AudioTrackChoiceTest {

    /**
     * A one-format audio group tagged with the language, marked handled and not selected. Only the
     * language tells the two groups apart.
     */
    private fun audio(language: String) = Tracks.Group(
        TrackGroup(Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage(language).build()),
        false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(false),
    )

    @Test
    fun membersStoredLanguageIsChosen() {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        prefs.setMemberId("m1")
        prefs.preferredUserAudio = listOf(
            TrackPerMemberData("m2", "en", false, false),
            TrackPerMemberData("m1", "de", false, false),
        )
        val english = audio("en")
        val german = audio("de")
        val selector = TrackSelector2(MutableStateFlow(Locale.ENGLISH), prefs)

        // m1's stored language is de, so the German group wins even though English is listed first
        // and matches the app locale.
        assertSame(german, selector.selectAudioTrack(listOf(english, german), null, false))
        prefs.setMemberId("m3")
        // m3 has no entry. German is now listed first, yet English is still returned, so the
        // fallback follows the app locale rather than list position.
        assertSame(english, selector.selectAudioTrack(listOf(german, english), null, false))
    }
}
