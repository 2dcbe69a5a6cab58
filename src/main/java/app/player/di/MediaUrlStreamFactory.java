package app.player.di;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Converts a J6.A_2 of AssetMediaUrl into the J6.O_2 type that PlayerDataFactory consumes, via
 * PlayerModule2.toReadOnlyFlow.
 */
public final class MediaUrlStreamFactory implements InjectionProvider<J6.O_2<AssetMediaUrl>> {
    private final PlayerModule2 module;
    private final InjectionProvider<J6.A_2<AssetMediaUrl>> flowProvider;

    private MediaUrlStreamFactory(PlayerModule2 module, InjectionProvider<J6.A_2<AssetMediaUrl>> flowProvider) {
        this.module = module;
        this.flowProvider = flowProvider;
    }

    public static MediaUrlStreamFactory createMediaUrlStream(PlayerModule2 module, InjectionProvider<J6.A_2<AssetMediaUrl>> flowProvider) {
        return new MediaUrlStreamFactory(module, flowProvider);
    }

    public static J6.O_2<AssetMediaUrl> provideMediaUrlStream(PlayerModule2 module, J6.A_2<AssetMediaUrl> flow) {
        return Preconditions2.checkProvidesResult(module.toReadOnlyFlow(flow));
    }

    @Override
    public J6.O_2<AssetMediaUrl> get() {
        // The source flow is fetched on each call, so this factory holds no flow of its own.
        return provideMediaUrlStream(module, flowProvider.get());
    }
}
