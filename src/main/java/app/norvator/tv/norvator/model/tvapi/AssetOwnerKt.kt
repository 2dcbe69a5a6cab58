/*
 * Picks an owner icon by falling back from a background-and-format match, to format only, to
 * background only, to the first icon, and swaps an aupng pick for a copy at the 640x360 HDUrl.
 */
@file:JvmName("AssetOwnerKt")

package app.norvator.tv.norvator.model.tvapi

fun AssetOwner.pickImageUrl(
    preferredBgType: AssetOwnerIcon.BgType = AssetOwnerIcon.BgType.DARK,
    preferredFormat: AssetOwnerIcon.Format = AssetOwnerIcon.Format.PNG
): AssetOwnerIcon? {
    var icon = icons.find { it.bg == preferredBgType.type && it.format == preferredFormat.type }
    if (icon == null) {
        icon = icons.find { it.format == preferredFormat.type }
        if (icon == null) {
            icon = icons.find { it.bg == preferredBgType.type }
            if (icon == null) {
                icon = icons.firstOrNull()
            }
        }
    }
    // Reached as null only when icons is empty.
    icon ?: return null
    if (icon.format == AssetOwnerIcon.Format.AUPNG.type) {
        // Use the hi-res image
        return AssetOwnerIcon(icon.bg, icon.format, icon.HDUrl)
    }
    return icon
}
