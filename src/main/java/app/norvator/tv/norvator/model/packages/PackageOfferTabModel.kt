package app.norvator.tv.norvator.model.packages

import app.norvator.tv.norvator.model.tvapi.ShortChannel

/** One tab of the package offer screen: its title and the package's channels it lists. */
data class PackageOfferTabModel(
    val tabName: String,
    val packageChannels: List<ShortChannel>
)
