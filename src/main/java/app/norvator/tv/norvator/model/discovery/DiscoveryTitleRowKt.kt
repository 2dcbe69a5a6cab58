/*
 * Flags a title row as unusable when null, or titled but lacking both images and description.
 */
package app.norvator.tv.norvator.model.discovery

fun DiscoveryTitleRow?.isInvalidForExtendedRow(): Boolean =
    this == null
            || !title.isNullOrBlank() && images.isEmpty() && description.isNullOrBlank()
