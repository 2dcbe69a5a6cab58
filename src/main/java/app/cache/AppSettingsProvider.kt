/*
 * Supplies the auth interceptor as config, fetched from the application component on every read.
 */
package app.cache

import app.di2.ConfigProvider
import app.http.AuthInterceptor
import app.norvator.tv.norvator.ExApplication

class AppSettingsProvider : ConfigProvider {
    override val config: AuthInterceptor
        get() = ExApplication.component.provideAuthInterceptor()
}
