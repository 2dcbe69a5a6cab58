/*
 * Supplies a BooleanFlowDelegate from the module's createOfflineState, which takes no inputs.
 * get() and the static provideDownloadIdStore both route through
 * Preconditions2.checkProvidesResult, and nothing is cached here, so each get() calls
 * createOfflineState again.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.userdata.BooleanFlowDelegate;

public final class DownloadIdStoreProvider implements InjectionProvider<BooleanFlowDelegate> {
    private final DownloadToGoModule module;

    private DownloadIdStoreProvider(DownloadToGoModule module) {
        this.module = module;
    }

    public static DownloadIdStoreProvider create(DownloadToGoModule module) {
        return new DownloadIdStoreProvider(module);
    }

    public static BooleanFlowDelegate provideDownloadIdStore(DownloadToGoModule downloadModule) {
        return Preconditions2.checkProvidesResult(downloadModule.createOfflineState());
    }

    @Override
    public BooleanFlowDelegate get() {
        return provideDownloadIdStore(module);
    }
}
