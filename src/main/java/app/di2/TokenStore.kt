/*
 * Suspending contract for saving a token under a tag; AppModule supplies FcmTokenRegistrar.
 */
package app.di2

interface TokenStore {
    suspend fun saveToken(token: String, tag: String)
}
