package app.norvator.tv.norvator.model.tvapi

/** The kind of a device registered on the account, as the TV API names it. */
enum class DeviceType {
    AndroidPhone,
    AndroidTablet,
    AndroidTV,
    iPhone,
    iPad,
    AppleTV,
    Web
}
