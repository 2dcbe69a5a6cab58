/*
 * Pairs a deal with whether its row is shown as checked.
 */
package app.deal

import app.norvator.tv.norvator.model.tvapi.AssetDeal

data class DealModel(val deal: AssetDeal, val isChecked: Boolean)
