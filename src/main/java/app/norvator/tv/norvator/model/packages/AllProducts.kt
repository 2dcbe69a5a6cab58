package app.norvator.tv.norvator.model.packages

import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import com.google.gson.annotations.SerializedName

/** GET products: the products on sale. */
data class AllProducts(@SerializedName("products") val products: List<ProductDetails> = emptyList())
