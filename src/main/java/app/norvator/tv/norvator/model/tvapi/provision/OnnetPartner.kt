/*
 * Serializable partner settings read by Gson: a partner URL, an aid, and a timeout in seconds
 * whose constructor default is 10.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OnnetPartner(
        @SerializedName("partnerUrl")
        val partnerUrl: String?,
        @SerializedName("aid")
        val aid: String?,
        @SerializedName("timeout")
        val timeoutInSeconds: Long = 10
) : Serializable
