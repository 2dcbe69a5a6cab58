/*
 * A label shown on an asset, matched to rules by its id.
 */
package app.norvator.tv.norvator.model.asset

import java.io.Serializable

data class AssetLabel(val text: String, val backgroundColor: Int, val id: String, val isDisabled: Boolean = false) : Serializable
