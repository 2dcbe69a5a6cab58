package injection

object ReferrerCountryResolver {
    private const val REFERRER_PREFIX = "android-app://"
    private const val UPC = "com.example.partnerapp"
    private const val HUNGARY = "HU"

    /**
     * Resolves a country code from the referrer.
     * Returns HU when the referrer points to the partner app, null otherwise.
     */
    fun resolveCountry(referrer: String?): String? {
        // Without the prefix the whole string is compared, so a bare package name also matches.
        val packageName = referrer?.substringAfterLast(REFERRER_PREFIX)
        return if (packageName == UPC) HUNGARY else null
    }
}
