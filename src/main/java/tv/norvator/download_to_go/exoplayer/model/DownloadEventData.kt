/*
 * Value object pairing an asset with an optional message and error code. Equality and hashing run
 * through AssetData2's content-based versions, so two separately built events with matching asset
 * data, message and error code compare equal.
 */
package tv.norvator.download_to_go.exoplayer.model

class DownloadEventData(
    val assetDaoData: AssetData2,
    val message: String?,
    val errorCode: String?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadEventData) return false

        if (assetDaoData != other.assetDaoData) return false
        if (message != other.message) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assetDaoData.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DownloadEventData(assetDaoData=$assetDaoData, message=$message, errorCode=$errorCode)"
    }
}
