package app.cache

import app.channel.bouquet.ProviderRepositories

/**
 * Single accessor for the provider repositories.
 */
interface SettingsProvider {
    fun getSettings(): ProviderRepositories
}
