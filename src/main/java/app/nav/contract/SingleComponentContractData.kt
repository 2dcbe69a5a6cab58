package app.nav.contract

import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.components.NavComponent

/**
 * Input for [SingleComponentContract]: the [NavComponent] to show
 * and an optional [DeletableType].
 */
data class SingleComponentContractData(
    val component: NavComponent,
    val deletableType: DeletableType? = null
)
