/*
 * Supplies the media3 AnalyticsCollector by asking the PlayerModule for it on each get() and
 * passing the result through Preconditions2.checkProvidesResult; nothing is cached here, so any
 * sharing is up to the module.
 */
package app.player.di;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class AnalyticsCollectorFactory implements InjectionProvider {
    private final PlayerModule module;

    private AnalyticsCollectorFactory(PlayerModule module) {
        this.module = module;
    }

    public static AnalyticsCollectorFactory create(PlayerModule module) {
        return new AnalyticsCollectorFactory(module);
    }

    /**
     * Static entry point usable without a factory instance; get() reduces to this call.
     */
    public static AnalyticsCollector provideAnalyticsCollector(PlayerModule module) {
        return Preconditions2.checkProvidesResult(module.analyticsCollector());
    }

    @Override
    public AnalyticsCollector get() {
        return provideAnalyticsCollector(module);
    }
}
