package app.norvator.tv.norvator.model.tvapi

/** A broadcast whose label says whether it is live or highlighted. */
interface StaticLabelAsset {
    val isHighlighted: Boolean
    val isLive: Boolean
}
