/*
 * Serializable bundle of an asset title, its credits and an on-demand component ID.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class ModalCastData(val assetTitle: String, val credits: List<CreditData>, val onDemandComponentID: String) : Serializable
