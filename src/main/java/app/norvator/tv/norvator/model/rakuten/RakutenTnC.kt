/*
 * Gson maps a JSON object's id, title, summary, url and two snake_case text keys onto these
 * fields.
 */
package app.norvator.tv.norvator.model.rakuten

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a nullable String, so callers must handle any value being absent.
 */
data class RakutenTnC(
        @SerializedName("id") val id: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("content_to_display") val contentToDisplay: String?,
        @SerializedName("printable_description") val printableDescription: String?,
        @SerializedName("summary") val summary: String?,
        @SerializedName("url") val url: String?
) : Serializable
