/*
 * Maps a roaming check status string onto a RoamingCheckResult by exact, case-sensitive match.
 */
package app.norvator.tv.norvator.model.oro_geo_check

import app.norvator.tv.norvator.model.tvapi.mapper.Mapper

object GeolocationMapper : Mapper<String, RoamingCheckResult> {
    override fun map(source: String): RoamingCheckResult {
        // Any other string, including empty or differently cased text, falls back to NO_SEE, the
        // same as "non-SEE".
        return when (source) {
            "SEE" -> RoamingCheckResult.SEE
            "non-SEE" -> RoamingCheckResult.NO_SEE
            "RO" -> RoamingCheckResult.RO
            else -> RoamingCheckResult.NO_SEE
        }
    }
}
