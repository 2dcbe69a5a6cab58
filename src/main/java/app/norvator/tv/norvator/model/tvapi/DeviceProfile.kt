package app.norvator.tv.norvator.model.tvapi

/**
 * The device profile that the merged provision carries: the ui structure the main screen builds
 * its bottom navigation, top components and start component from.
 */
data class DeviceProfile(
    val ui: UiStructure
)
