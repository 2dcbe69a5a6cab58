/*
 * Holds one provider per constructor argument and builds a fresh DrmLicenseRefresher on every get,
 * asking each provider for its value at that moment. The constructor is private, so instances come
 * only from create. newInstance serves callers that already hold the four values.
 */
package player.drm;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.player.api.PlayerRepository;
import kotlinx.coroutines.CoroutineScope;
import playerstats.PlayerStatsReporter;

/**
 * Supplies a DrmLicenseRefresher from its constructor; no module is involved.
 */
public final class DrmLicenseRefresherFactory implements InjectionProvider<DrmLicenseRefresher> {
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<PlayerRepository> playerTransactionProvider;
    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;

    private DrmLicenseRefresherFactory(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.playerTransactionProvider = playerTransactionProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.scopeProvider = scopeProvider;
    }

    public static DrmLicenseRefresherFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        return new DrmLicenseRefresherFactory(sharedPrefsProvider, playerTransactionProvider, playerStatsRepositoryProvider, scopeProvider);
    }

    /**
     * Passes the arguments straight to the constructor in the same order. It caches nothing, so
     * two calls give two separate refreshers.
     */
    public static DrmLicenseRefresher newInstance(AppPreferences sharedPrefs, PlayerRepository playerTransaction, PlayerStatsReporter playerStatsRepository, CoroutineScope scope) {
        return new DrmLicenseRefresher(sharedPrefs, playerTransaction, playerStatsRepository, scope);
    }

    @Override
    public DrmLicenseRefresher get() {
        // The providers are read in argument order on each call, so a provider that creates new
        // objects yields new ones for every refresher.
        return newInstance(sharedPrefsProvider.get(), playerTransactionProvider.get(), playerStatsRepositoryProvider.get(), scopeProvider.get());
    }
}
