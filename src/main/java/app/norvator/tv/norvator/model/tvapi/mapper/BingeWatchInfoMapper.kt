/*
 * Builds a BingeWatchInfo from a response by converting its short asset through
 * AssetsMapper.mapShortAsset.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.CuePoint

object BingeWatchInfoMapper : Mapper<BingeWatchInfoResponse, BingeWatchInfo> {
    override fun map(source: BingeWatchInfoResponse): BingeWatchInfo {
        // A missing cue point is replaced by a default CuePoint built from an empty string and 0L,
        // and the third field is always left null here.
        return BingeWatchInfo(
            AssetsMapper.mapShortAsset(source.shortAssetResponse),
            source.cuePoint ?: CuePoint("", 0L),
            null
        )
    }
}
