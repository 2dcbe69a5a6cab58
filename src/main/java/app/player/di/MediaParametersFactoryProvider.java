/*
 * Supplies a MediaParametersFactory built by PlayerModule.mediaParametersFactory from a
 * ConnectivityManager and a SmartLibManager. get() resolves the connectivity manager first, then
 * the SmartLibManager, and passes both to the module; the result goes through
 * Preconditions2.checkProvidesResult.
 */
package app.player.di;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.session2.SmartLibManager;

public final class MediaParametersFactoryProvider implements InjectionProvider {
    private final PlayerModule module;
    /**
     * Held unresolved; each get() calls it again, so repeated calls see whatever instance that
     * provider returns at the time.
     */
    private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;
    private final InjectionProvider<SmartLibManager> smartLibManagerProvider;

    private MediaParametersFactoryProvider(PlayerModule module, InjectionProvider<ConnectivityManager> connectivityManagerProvider, InjectionProvider<SmartLibManager> smartLibManagerProvider) {
        this.module = module;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.smartLibManagerProvider = smartLibManagerProvider;
    }

    public static MediaParametersFactoryProvider create(PlayerModule module, InjectionProvider<ConnectivityManager> connectivityManagerProvider, InjectionProvider<SmartLibManager> smartLibManagerProvider) {
        return new MediaParametersFactoryProvider(module, connectivityManagerProvider, smartLibManagerProvider);
    }

    /**
     * Static path for already-resolved arguments; get() reduces to this call.
     */
    public static MediaParametersFactory provideMediaParametersFactory(PlayerModule module, ConnectivityManager connectivityManager, SmartLibManager smartLibManager) {
        return Preconditions2.checkProvidesResult(module.mediaParametersFactory(connectivityManager, smartLibManager));
    }

    @Override
    public MediaParametersFactory get() {
        return provideMediaParametersFactory(module, connectivityManagerProvider.get(), smartLibManagerProvider.get());
    }
}
