/*
 * Declares one source from which callers obtain the entitlements repository.
 */
package app.cache

import app.channel.bouquet.EntitlementsRepository

interface SettingsProvider {
    fun getSettings(): EntitlementsRepository
}
