/*
 * One avatar a member may choose, given by its image url.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class MemberIconResponse(@SerializedName("url") val url: String)
