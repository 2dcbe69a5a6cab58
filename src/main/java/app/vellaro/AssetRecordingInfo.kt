/*
 * Recording status of one asset: recordable, single-recorded and series-recorded flags.
 */
package app.vellaro

data class AssetRecordingInfo(
    val assetId: String,
    val isRecordable: Boolean,
    val isSingleRecorded: Boolean,
    val isSeriesRecorded: Boolean
)
