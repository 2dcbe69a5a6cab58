package app.norvator.tv.norvator.model.entitlements

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A product (package) the user is entitled to, by id. */
data class ProductEntitlement(@SerializedName("id") val id: String) : Serializable
