/*
 * Supplies a media3 DefaultHttpDataSource.Factory from the module's createHttpDataSourceFactory,
 * given a user agent String. get() reads that String from userAgentProvider on every call and
 * delegates to the static provideHttpDataSourceFactory, whose result passes through
 * Preconditions2.checkProvidesResult. AppNameProvider implements a String provider, but which one
 * is passed in is set by whoever calls create.
 */
package app.download2;

import androidx.media3.datasource.DefaultHttpDataSource;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class HttpDataSourceFactoryProvider implements InjectionProvider<DefaultHttpDataSource.Factory> {
    private final DownloadToGoModule module;

    private final InjectionProvider<String> userAgentProvider;

    private HttpDataSourceFactoryProvider(DownloadToGoModule module, InjectionProvider<String> userAgentProvider) {
        this.module = module;
        this.userAgentProvider = userAgentProvider;
    }

    public static HttpDataSourceFactoryProvider create(DownloadToGoModule module,
            InjectionProvider<String> userAgentProvider) {
        return new HttpDataSourceFactoryProvider(module, userAgentProvider);
    }

    public static DefaultHttpDataSource.Factory provideHttpDataSourceFactory(
            DownloadToGoModule instance, String userAgent) {
        return Preconditions2.checkProvidesResult(instance.createHttpDataSourceFactory(userAgent));
    }

    @Override
    public DefaultHttpDataSource.Factory get() {
        return provideHttpDataSourceFactory(module, userAgentProvider.get());
    }
}
