/*
 * Produces a PlayerRepository from TvApiModule.createPlayerRepository, given a PlayerApi,
 * AppPreferences and a GeolocationApi. It links several factories in this package. TvApiFactory
 * yields the PlayerApi type and HttpClientFactory yields the GeolocationApi type, while
 * PlaybackSessionFactory and PlaybackTrackerFactory take a PlayerRepository provider. get()
 * resolves its three providers and calls the static providePlayerApi, which returns the module
 * result through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import api.GeolocationApi;
import app.player.api.PlayerApi;
import app.player.api.PlayerRepository;
import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class PlayerApiFactory implements InjectionProvider<PlayerRepository> {
    private final TvApiModule module;
    private final InjectionProvider<PlayerApi> playerApiProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    /**
     * Typed GeolocationApi and passed to createPlayerRepository as its third argument.
     */
    private final InjectionProvider<GeolocationApi> roamingCheckApiProvider;

    private PlayerApiFactory(TvApiModule module, InjectionProvider<PlayerApi> playerApiProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<GeolocationApi> roamingCheckApiProvider) {
        this.module = module;
        this.playerApiProvider = playerApiProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.roamingCheckApiProvider = roamingCheckApiProvider;
    }

    public static PlayerApiFactory createPlayerApi(TvApiModule module, InjectionProvider<PlayerApi> playerApiProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<GeolocationApi> roamingCheckApiProvider) {
        return new PlayerApiFactory(module, playerApiProvider, sharedPrefsProvider, roamingCheckApiProvider);
    }

    public static PlayerRepository providePlayerApi(TvApiModule module, PlayerApi playerApi, AppPreferences sharedPrefs, GeolocationApi roamingCheckApi) {
        return Preconditions2.checkProvidesResult(module.createPlayerRepository(playerApi, sharedPrefs, roamingCheckApi));
    }

    @Override
    public PlayerRepository get() {
        return providePlayerApi(module, playerApiProvider.get(), sharedPrefsProvider.get(), roamingCheckApiProvider.get());
    }
}
