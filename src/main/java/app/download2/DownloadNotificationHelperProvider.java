/*
 * Supplies a media3 DownloadNotificationHelper built by the module's
 * createDownloadNotificationHelper from the Application alone. get() takes the Application from
 * its provider and delegates to the static method, whose result passes through
 * Preconditions2.checkProvidesResult.
 */
package app.download2;

import android.app.Application;

import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class DownloadNotificationHelperProvider implements InjectionProvider<DownloadNotificationHelper> {
    private final DownloadToGoModule module;

    private final InjectionProvider<Application> applicationProvider;

    private DownloadNotificationHelperProvider(DownloadToGoModule module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DownloadNotificationHelperProvider create(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider) {
        return new DownloadNotificationHelperProvider(module, applicationProvider);
    }

    public static DownloadNotificationHelper provideDownloadNotificationHelper(DownloadToGoModule instance,
            Application application) {
        return Preconditions2.checkProvidesResult(instance.createDownloadNotificationHelper(application));
    }

    @Override
    public DownloadNotificationHelper get() {
        // Each get() calls createDownloadNotificationHelper again; any reuse of one helper must
        // come from how this provider is wrapped or scoped outside this class.
        return provideDownloadNotificationHelper(module, applicationProvider.get());
    }
}
