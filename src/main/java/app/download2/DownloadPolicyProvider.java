/*
 * Supplies a PairFlowDelegate from the module's createDownloadTrackState, which takes no inputs.
 * get() forwards to the static provideDownloadPolicy, which passes the result through
 * Preconditions2.checkProvidesResult; each get() calls the module again, since nothing is cached
 * here.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.userdata.PairFlowDelegate;

public final class DownloadPolicyProvider implements InjectionProvider<PairFlowDelegate> {
    private final DownloadToGoModule module;

    private DownloadPolicyProvider(DownloadToGoModule module) {
        this.module = module;
    }

    public static DownloadPolicyProvider create(DownloadToGoModule module) {
        return new DownloadPolicyProvider(module);
    }

    public static PairFlowDelegate provideDownloadPolicy(DownloadToGoModule downloadModule) {
        return Preconditions2.checkProvidesResult(downloadModule.createDownloadTrackState());
    }

    @Override
    public PairFlowDelegate get() {
        return provideDownloadPolicy(module);
    }
}
