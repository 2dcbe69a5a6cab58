package app.config

import app.config2.FeatureConfig
import config.AppConfig

/**
 * This class is used to create a helper class that contains flavor specific functionality
 */
class FlavorHelper {

    /**
     * Creates an instance of the flavor dependent constants.
     */
    fun createFlavorConstants(): FeatureConfig = AppConfig()

    /**
     * Determines if a feature is enabled.
     */
    fun isFlavorEnabled(flavorConstants: FeatureConfig): Boolean {
        // Only the parentalControl flag decides the result; other feature flags are ignored.
        return flavorConstants.parentalControl
    }

    companion object
}
