/*
 * Hands out the player's asset URL flow by forwarding to PlayerModule2.createAssetUrlFlow and
 * passing the result through Preconditions2.checkProvidesResult; get() is the provider form and
 * provideAssetUrlFlow the static form.
 */
package app.player.di;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Supplies the mutable asset URL flow through PlayerModule2.createAssetUrlFlow; it starts empty.
 */
public final class AssetUrlFlowFactory implements InjectionProvider<MutableStateFlow<AssetMediaUrl>> {
    private final PlayerModule2 module;

    private AssetUrlFlowFactory(PlayerModule2 module) {
        this.module = module;
    }

    public static AssetUrlFlowFactory create(PlayerModule2 module) {
        return new AssetUrlFlowFactory(module);
    }

    /**
     * Calls the module on every use, so whether callers share one flow depends on
     * createAssetUrlFlow, not on this class.
     */
    public static MutableStateFlow<AssetMediaUrl> provideAssetUrlFlow(PlayerModule2 module) {
        return Preconditions2.checkProvidesResult(module.createAssetUrlFlow());
    }

    @Override
    public MutableStateFlow<AssetMediaUrl> get() {
        return provideAssetUrlFlow(module);
    }
}
