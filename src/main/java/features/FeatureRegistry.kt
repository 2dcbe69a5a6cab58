/*
 * Keeps one shared, mutable set of enabled feature names, where enable adds a feature's name,
 * disable removes it and isEnabled checks membership.
 */
package features

import featureflags.Feature

/**
 * Tracks the names of enabled features.
 */
object FeatureRegistry {
    @JvmField
    var featureNames: MutableSet<String> = HashSet()

    @JvmStatic
    fun disable(feature: Feature) {
        featureNames.remove(feature.featureName)
    }

    @JvmStatic
    fun enable(feature: Feature) {
        // Enabling a feature twice leaves the set unchanged, because it holds each name at most
        // once.
        featureNames.add(feature.featureName)
    }

    @JvmStatic
    fun isEnabled(feature: Feature) = featureNames.contains(feature.featureName)
}
