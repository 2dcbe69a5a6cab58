package app.cache

import app.norvator.tv.norvator.ExApplication

/**
 * Each getter queries the config component on every access instead of caching the result.
 */
object AppServiceLocator {
    val flavorConstants
        get() = ExApplication.configComponent().flavorConstants()

    val appSettings
        get() = ExApplication.configComponent().appSettings()
}
