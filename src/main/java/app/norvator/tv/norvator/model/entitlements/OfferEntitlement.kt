package app.norvator.tv.norvator.model.entitlements

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An offer the user is entitled to, by id. */
data class OfferEntitlement(@SerializedName("id") val id: String) : Serializable
