/*
 * Carries per-region migration settings and the invite and forced lists; Gson reads each dotted
 * name such as migration.enabled as one literal JSON key, not a nested path.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegionParameters(
    @SerializedName("migration.enabled") val isMigrationToOneAppEnabled: Boolean = false,
    @SerializedName("migration.delay") val migrationDelay: Long? = null,
    @SerializedName("migration.invite") val inviteList: List<String>?,
    @SerializedName("migration.forced") val forcedList: List<String>?
) : Serializable
