package app.nav.contract

import app.norvator.tv.norvator.model.tvapi.DeletableType

/**
 * Result of [SingleComponentContract].
 * [deletableType] holds the deletable data returned by the activity
 * [isRefreshRequired] - flag telling whether the data needs to be refreshed
 */
data class SingleComponentContractResult(
    val deletableType: DeletableType? = null,
    val isRefreshRequired: Boolean = false
)
