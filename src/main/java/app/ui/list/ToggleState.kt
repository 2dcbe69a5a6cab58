/*
 * Flags for hiding an asset's title, labels and subtitle.
 */
package app.ui.list

interface ToggleState {
    val hideAssetTitle: Boolean
    val hideAssetLabels: Boolean
    val hideAssetSubtitle: Boolean
}
