/*
 * Maps a minimum age to a parental-rating drawable from the icon set chosen in preferences:
 * Vietnam, FSK, CNC or Nicam. getIconResource reads the preference on each call. The two text-type
 * flags are computed once, when the object is first used, and keep that value. Each table covers
 * ages 2 to 18 and returns null outside that range, and the result is also null when no icon type
 * is set.
 */
package app.member.icons

import app.config.AppPreferences
import app.di3.DrawableIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.parentalControl.PGIconType

object ParentalRatingIcons {

    /**
     * Evaluated once at object initialization, so a later change of pgIconType does not update it.
     * It is true for every type except Nicam, including when no type is set.
     */
    private val isRatingIconsTextType = sharedPrefs.pgIconType != PGIconType.Nicam
    /**
     * True only for Vietnam, and likewise fixed at first use.
     */
    private val isPgIconsTextType = sharedPrefs.pgIconType == PGIconType.Vietnam

    /**
     * Fetched from the application component on each access and never stored, which is why the
     * initializers above can read it before this declaration.
     */
    private val sharedPrefs: AppPreferences
        get() {
            return ExApplication.component.provideSharedPrefs()
        }

    /**
     * For example, 12 gives pg_vietnam_12, while 0, 1, 19 or a negative age give null.
     */
    private fun vietnamIconFor(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.pg_vietnam_2
            3 -> DrawableIds.pg_vietnam_3
            4 -> DrawableIds.pg_vietnam_4
            5 -> DrawableIds.pg_vietnam_5
            6 -> DrawableIds.pg_vietnam_6
            7 -> DrawableIds.pg_vietnam_7
            8 -> DrawableIds.pg_vietnam_8
            9 -> DrawableIds.pg_vietnam_9
            10 -> DrawableIds.pg_vietnam_10
            11 -> DrawableIds.pg_vietnam_11
            12 -> DrawableIds.pg_vietnam_12
            13 -> DrawableIds.pg_vietnam_13
            14 -> DrawableIds.pg_vietnam_14
            15 -> DrawableIds.pg_vietnam_15
            16 -> DrawableIds.pg_vietnam_16
            17 -> DrawableIds.pg_vietnam_17
            18 -> DrawableIds.pg_vietnam_18
            else -> null
        }
    }

    /**
     * Same age range and null rule as vietnamIconFor, using the Nicam set.
     */
    private fun nicamIconFor(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.pg_nicam_2
            3 -> DrawableIds.pg_nicam_3
            4 -> DrawableIds.pg_nicam_4
            5 -> DrawableIds.pg_nicam_5
            6 -> DrawableIds.pg_nicam_6
            7 -> DrawableIds.pg_nicam_7
            8 -> DrawableIds.pg_nicam_8
            9 -> DrawableIds.pg_nicam_9
            10 -> DrawableIds.pg_nicam_10
            11 -> DrawableIds.pg_nicam_11
            12 -> DrawableIds.pg_nicam_12
            13 -> DrawableIds.pg_nicam_13
            14 -> DrawableIds.pg_nicam_14
            15 -> DrawableIds.pg_nicam_15
            16 -> DrawableIds.pg_nicam_16
            17 -> DrawableIds.pg_nicam_17
            18 -> DrawableIds.pg_nicam_18
            else -> null
        }
    }

    /**
     * Same age range and null rule as vietnamIconFor, using the CNC set.
     */
    private fun cncIconFor(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.pg_cnc_2
            3 -> DrawableIds.pg_cnc_3
            4 -> DrawableIds.pg_cnc_4
            5 -> DrawableIds.pg_cnc_5
            6 -> DrawableIds.pg_cnc_6
            7 -> DrawableIds.pg_cnc_7
            8 -> DrawableIds.pg_cnc_8
            9 -> DrawableIds.pg_cnc_9
            10 -> DrawableIds.pg_cnc_10
            11 -> DrawableIds.pg_cnc_11
            12 -> DrawableIds.pg_cnc_12
            13 -> DrawableIds.pg_cnc_13
            14 -> DrawableIds.pg_cnc_14
            15 -> DrawableIds.pg_cnc_15
            16 -> DrawableIds.pg_cnc_16
            17 -> DrawableIds.pg_cnc_17
            18 -> DrawableIds.pg_cnc_18
            else -> null
        }
    }

    /**
     * Same age range and null rule as vietnamIconFor, using the FSK set.
     */
    private fun fskIconFor(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.pg_fsk_2
            3 -> DrawableIds.pg_fsk_3
            4 -> DrawableIds.pg_fsk_4
            5 -> DrawableIds.pg_fsk_5
            6 -> DrawableIds.pg_fsk_6
            7 -> DrawableIds.pg_fsk_7
            8 -> DrawableIds.pg_fsk_8
            9 -> DrawableIds.pg_fsk_9
            10 -> DrawableIds.pg_fsk_10
            11 -> DrawableIds.pg_fsk_11
            12 -> DrawableIds.pg_fsk_12
            13 -> DrawableIds.pg_fsk_13
            14 -> DrawableIds.pg_fsk_14
            15 -> DrawableIds.pg_fsk_15
            16 -> DrawableIds.pg_fsk_16
            17 -> DrawableIds.pg_fsk_17
            18 -> DrawableIds.pg_fsk_18
            else -> null
        }
    }

    fun isPgIconsText(): Boolean {
        return isPgIconsTextType
    }

    fun isRatingIconsText(): Boolean {
        return isRatingIconsTextType
    }

    /**
     * A null icon type gives null without consulting any table. For example, FSK with age 16 gives
     * pg_fsk_16, and FSK with age 21 gives null.
     */
    fun getIconResource(minimumAge: Int): Int? = when (sharedPrefs.pgIconType) {
        PGIconType.Vietnam -> vietnamIconFor(minimumAge)
        PGIconType.FSK -> fskIconFor(minimumAge)
        PGIconType.CNC -> cncIconFor(minimumAge)
        PGIconType.Nicam -> nicamIconFor(minimumAge)
        null -> null
    }
}
