/*
 * Exposes an AuthInterceptor, named config, to whoever implements this.
 */
package app.di2

import app.http.AuthInterceptor

interface ConfigProvider {
    val config: AuthInterceptor
}
