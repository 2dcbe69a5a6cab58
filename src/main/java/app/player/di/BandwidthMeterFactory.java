/*
 * Supplies the NorvatorBandwidthMeter from PlayerModule.bandwidthMeter(), calling the module on
 * every get() and routing the result through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import app.player.bitrate.NorvatorBandwidthMeter;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class BandwidthMeterFactory implements InjectionProvider {
    private final PlayerModule module;

    private BandwidthMeterFactory(PlayerModule module) {
        this.module = module;
    }

    public static BandwidthMeterFactory create(PlayerModule module) {
        return new BandwidthMeterFactory(module);
    }

    /**
     * Takes no other dependencies, so how the meter is made is entirely up to the module;
     * ExoPlayerFactory2 accepts this type as its bandwidth meter argument.
     */
    public static NorvatorBandwidthMeter provideBandwidthMeter(PlayerModule module) {
        return Preconditions2.checkProvidesResult(module.bandwidthMeter());
    }

    @Override
    public NorvatorBandwidthMeter get() {
        return provideBandwidthMeter(module);
    }
}
