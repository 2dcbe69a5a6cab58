package app.norvator.tv.norvator.model.packages

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails

import java.io.Serializable

/**
 * Wrapper model class for both the package response model and the tvapi product.
 */
data class PackagesModel(
    val packageData: PackageData,
    val tvapiProduct: ProductDetails?,
    var tag: AssetLabel? = null
) : Serializable
