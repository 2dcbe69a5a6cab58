package app.amplitude

/**
 * The Amplitude page parameters a screen or row carries: search, feed, position and previous page.
 * app/amplitude/params copies them between Intents, Bundles and this interface.
 */
interface UserPreferences {
    var amplitudeSearchQuery: String?
    var amplitudeSearchItemPosition: String?
    var amplitudeSearchResultCount: String?
    var amplitudeResultVodCount: String?
    var previousPage: String?
    var amplitudeFeedPos: String?
    var amplitudeFeedName: String?
    var amplitudeContentPos: String?
    var tvApiDiscoveryRowPosition: String?
    var amplitudeFeedId: String?
}
