package extensions

import app.extensions.primaryNameOrNullOrEmpty
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * The asset's primary name (owner, channel title), empty when it has none.
 */
fun ShortAsset.findPrimaryName(): String = primaryNameOrNullOrEmpty.orEmpty()
