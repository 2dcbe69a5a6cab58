/*
 * On each get(), fetches the MutableStateFlow of AssetMediaUrl from its provider and returns
 * whatever PlayerModule2.toReadOnlyFlow gives for it, passed through
 * Preconditions2.checkProvidesResult. The result is typed StateFlow, so consumers of this factory
 * can read the current media URL but cannot set it through that type.
 */
package app.player.di;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Converts a MutableStateFlow of AssetMediaUrl into the StateFlow type that PlayerDataFactory consumes, via
 * PlayerModule2.toReadOnlyFlow.
 */
public final class MediaUrlStreamFactory implements InjectionProvider<StateFlow<AssetMediaUrl>> {
    private final PlayerModule2 module;
    /**
     * Only this provider's flow reaches toReadOnlyFlow, and the factory keeps no reference to the
     * flow between calls.
     */
    private final InjectionProvider<MutableStateFlow<AssetMediaUrl>> flowProvider;

    private MediaUrlStreamFactory(PlayerModule2 module, InjectionProvider<MutableStateFlow<AssetMediaUrl>> flowProvider) {
        this.module = module;
        this.flowProvider = flowProvider;
    }

    public static MediaUrlStreamFactory createMediaUrlStream(PlayerModule2 module, InjectionProvider<MutableStateFlow<AssetMediaUrl>> flowProvider) {
        return new MediaUrlStreamFactory(module, flowProvider);
    }

    public static StateFlow<AssetMediaUrl> provideMediaUrlStream(PlayerModule2 module, MutableStateFlow<AssetMediaUrl> flow) {
        return Preconditions2.checkProvidesResult(module.toReadOnlyFlow(flow));
    }

    @Override
    public StateFlow<AssetMediaUrl> get() {
        return provideMediaUrlStream(module, flowProvider.get());
    }
}
