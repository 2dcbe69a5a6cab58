/*
 * Tracks which ad is playing in a stream, reports it to the player callback as NorvatorAdBreakData
 * and sends START, MIDPOINT and COMPLETE tracking events. The ad comes from two sources: SmartLib
 * break and ad callbacks, or a lookup of the stream position in wholeStreamAdData done by
 * updateProgress. isAdPendingFromEvent turns the position lookup off from onAdBreakBegin until
 * onAdBreakEnd, so the two sources do not both change allAds and singleAd. Both sources share
 * allAds, singleAd, currentAdIndex and midPointReached, and completeAd and reset move that state
 * forward or clear it.
 */
package app.session2

import android.util.Log
import ad.AdTrackingEvent
import app.cache.AppServiceLocator
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.tracking.ScreenEventTracker
import tv.zenmetor.smartlib.ad.AdBreakData
import tv.zenmetor.smartlib.ad.AdData
import tv.zenmetor.smartlib.ad.AdManager

/**
 * [AdManager.AdEventsListener] that tracks the current Zenmetor ad, either from the SmartLib ad
 * events or from the stream position against [wholeStreamAdData], and forwards it as
 * [NorvatorAdBreakData] to the player's [SmartLibManager.AdsListener].
 */
class NorvatorAdEventListener(private val callback: SmartLibManager.AdsListener) : AdManager.AdEventsListener {
    companion object {
        private const val TAG = "BpkNorvator"
    }

    private var allAds: AdBlock? = null
    private var singleAd: Break? = null
    private var currentAdIndex = 0
    private var wholeStreamAdData: NorvatorAdData? = null
    /**
     * Id of an ad whose COMPLETE event is suppressed in completeAd; cleared when a new ad starts.
     */
    private var skipAdId: String? = null
    /**
     * True between onAdBreakBegin and onAdBreakEnd; while set, findCurrentAd returns at once.
     */
    private var isAdPendingFromEvent = false
    /**
     * Makes MIDPOINT fire once per ad; only completeAd clears it.
     */
    private var midPointReached = false

    fun setSkipAdId(adId: String?) {
        skipAdId = adId
    }

    fun setWholeStreamAdData(data: NorvatorAdData?) {
        wholeStreamAdData = data
    }

    private fun getEventTracker(): ScreenEventTracker = AppServiceLocator.appSettings

    private fun mapAdBlock(adBreakData: AdBreakData?): AdBlock? {
        if (adBreakData == null) return null
        val mapped = AdBlockMapper.map(adBreakData) ?: return null
        // A mapped block with ads and a positive duration is used as is; otherwise the
        // whole-stream block with the same id replaces it, e.g. a block with adCount 0, and the
        // mapped block is kept when no id matches.
        if (mapped.adCount > 0 && mapped.duration > 0) return mapped

        return wholeStreamAdData?.adsDataList?.find { it.id == mapped.id } ?: mapped
    }

    private fun reset() {
        callback.onAdsCleared()
        allAds = null
        singleAd = null
        currentAdIndex = 0
    }

    private fun checkMidpoint(streamProgress: Long, currentAd: Break) {
        // Example: start 1000 and duration 30000 give a threshold of 16000, so MIDPOINT fires at
        // the first update at or after position 16000.
        if (!midPointReached && streamProgress >= currentAd.start + currentAd.duration / 2) {
            midPointReached = true
            getEventTracker().eventAdProgress(adId = currentAd.id, progress = AdTrackingEvent.MIDPOINT)
        }
    }

    private fun completeAd(ad: Break?) {
        singleAd = null
        // Moves the fallback index so updateProgress picks the next ad in allAds while singleAd is
        // null.
        currentAdIndex += 1
        midPointReached = false
        val adId = ad?.id
        if (adId != null && adId != skipAdId) {
                getEventTracker().eventAdProgress(adId, AdTrackingEvent.COMPLETE)
        }
    }

    // Position-based lookup in the whole-stream ad data; skipped while SmartLib ad events drive the state.
    private fun findCurrentAd(position: Long) {
        if (isAdPendingFromEvent) return

        val adsDataList = wholeStreamAdData?.adsDataList ?: return
        var currentAd: Break? = null
        // Each block is searched, with both ends of an ad inclusive; if several blocks match,
        // currentAd holds the last match.
        adsDataList.forEach { ads ->
            val foundAd = ads.ads.find { it.start <= position && it.end >= position }
            if (foundAd != null) {
                currentAd = foundAd
                // START is sent for each newly found ad; a previous singleAd is completed first.
                if (foundAd.id != singleAd?.id) {
                    singleAd?.let {
                        completeAd(it)
                    }
                    getEventTracker().eventAdProgress(adId = foundAd.id, progress = AdTrackingEvent.START)
                    singleAd = foundAd
                    allAds = ads
                    skipAdId = null
                }
            }
        }

        // The position lies in no ad, so the ad that was playing is completed and the break is
        // cleared, which also calls onAdsCleared.
        if (currentAd == null) {
            singleAd?.let {
                completeAd(it)
                reset()
            }
        }
    }

    fun updateProgress(streamProgress: Long = -1, streamTimeStamp: Long? = null) {
        // A timestamp takes precedence over progress; with no arguments the position is -1.
        val position = streamTimeStamp ?: streamProgress

        findCurrentAd(position)

        // The local copy of the mutable property allows the null checks below to smart-cast it.
        val allAds = allAds
        var currentAd = singleAd
        if (currentAd == null && allAds != null) {
            currentAd = allAds.ads?.getOrNull(currentAdIndex)
        }
        // Nothing is reported without a break, or when currentAdIndex is past the last ad, e.g.
        // index 3 in a block of three ads.
        if (allAds == null || currentAd == null) return

        callback.onAdBreakData(
            NorvatorAdBreakData(streamProgress = position, adBreakData = allAds, currentAd = currentAd),
        )

        checkMidpoint(position, currentAd)
    }

    override fun onAdBreakBegin(adBreakData: AdBreakData?) {
        // Must be set before updateProgress below, so that position -1 does not run findCurrentAd
        // and complete or clear the ad.
        isAdPendingFromEvent = true
        allAds = mapAdBlock(adBreakData)
        updateProgress()

        Log.d(
            TAG,
            "onAdBreakBegin -> allAds: position: ${allAds?.start}, ad duration: ${allAds?.duration} (${adBreakData?.duration} ), _adsCount = ${allAds?.adCount} (${adBreakData?.adCount})"
        )
    }

    override fun onAdBreakEnd(adBreakData: AdBreakData?) {
        isAdPendingFromEvent = false

        // Clears the break and sets currentAdIndex back to 0 for the next break.
        reset()

        Log.d(
            TAG,
            "onAdBreakEnd, sendAvodDisplayEvent (id = ${adBreakData?.id}, progress = ${AdTrackingEvent.COMPLETE.key})"
        )
    }

    override fun onAdSkippable(adData: AdData?, adBreakData: AdBreakData?, adSkippablePosition: Long, adEndPosition: Long, adBreakEndPosition: Long) {
        Log.d(TAG, "onAdSkippable -> adSkippablePosition = $adSkippablePosition")
    }

    override fun onAdBegin(adData: AdData?, adBreakData: AdBreakData?) {
        // A new ad inherits no skip state from the previous one.
        skipAdId = null
        this.allAds = mapAdBlock(adBreakData)

        // Setting singleAd here makes updateProgress report this ad instead of the one at
        // currentAdIndex.
        singleAd = adData?.let { BreakMapper.map(it) }

        adData?.let {
            getEventTracker().eventAdProgress(adId = it.adId, progress = AdTrackingEvent.START)
        }

        Log.d(
            TAG,
            "onAdBegin: position: ${adData?.startPosition}, ad duration: ${adData?.duration}, _adIndex = ${adData?.index}, _adsCount = ${allAds?.adCount} (${adBreakData?.adCount})"
        )
    }

    override fun onAdEnd(adData: AdData?, adBreakData: AdBreakData?) {
        Log.d(TAG, "onAdEnd")
        // The ad is mapped again here so that completeAd can compare its id with skipAdId.
        completeAd(adData?.let { BreakMapper.map(it) })
    }
}
