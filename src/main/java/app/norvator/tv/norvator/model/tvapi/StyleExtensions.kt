package app.norvator.tv.norvator.model.tvapi

/**
 * A style whose row scrolls sideways in one line (a linear, not a grid, adapter).
 */
val Style.isHorizontal: Boolean
    get() = adapterType == AdapterType.LINEAR
