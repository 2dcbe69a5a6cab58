package featureflags

/**
 * A feature that can be switched on and off by name in features.FeatureRegistry.
 */
interface Feature {
    val featureName: String
}
