package app.player.di;

import api.GeolocationApi;
import app.player.api.PlayerApi;
import app.player.api.PlayerRepository;
import app.config.AppPreferences;

/**
 * Supplies a PlayerRepository by passing a PlayerApi, AppPreferences and a GeolocationApi to
 * TvApiModule.createPlayerRepository. TvApiFactory and HttpClientFactory supply the first and last
 * of those types.
 */
public final class PlayerApiFactory implements P5.f_2<PlayerRepository> {
    private final TvApiModule module;
    private final P5.f_2<PlayerApi> playerApiProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<GeolocationApi> roamingCheckApiProvider;

    private PlayerApiFactory(TvApiModule module, P5.f_2<PlayerApi> playerApiProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<GeolocationApi> roamingCheckApiProvider) {
        this.module = module;
        this.playerApiProvider = playerApiProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.roamingCheckApiProvider = roamingCheckApiProvider;
    }

    public static PlayerApiFactory createPlayerApi(TvApiModule module, P5.f_2<PlayerApi> playerApiProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<GeolocationApi> roamingCheckApiProvider) {
        return new PlayerApiFactory(module, playerApiProvider, sharedPrefsProvider, roamingCheckApiProvider);
    }

    public static PlayerRepository providePlayerApi(TvApiModule module, PlayerApi playerApi, AppPreferences sharedPrefs, GeolocationApi roamingCheckApi) {
        return P5.e.e(module.createPlayerRepository(playerApi, sharedPrefs, roamingCheckApi));
    }

    @Override
    public PlayerRepository get() {
        // All three providers are asked on every get(), and no repository is kept here.
        return providePlayerApi(module, playerApiProvider.get(), sharedPrefsProvider.get(), roamingCheckApiProvider.get());
    }
}
