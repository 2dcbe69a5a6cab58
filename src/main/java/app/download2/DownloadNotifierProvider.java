package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.userdata.DownloadStateFlowDelegate;

public final class DownloadNotifierProvider implements InjectionProvider<DownloadStateFlowDelegate> {
    private final DownloadModule2 module;

    private DownloadNotifierProvider(DownloadModule2 module) {
        this.module = module;
    }

    public static DownloadNotifierProvider create(DownloadModule2 module) {
        return new DownloadNotifierProvider(module);
    }

    /**
     * Needs only the module; createDownloadProgressFlow supplies the DownloadStateFlowDelegate.
     */
    public static DownloadStateFlowDelegate provideDownloadNotifier(DownloadModule2 downloadModule) {
        return Preconditions2.checkProvidesResult(downloadModule.createDownloadProgressFlow());
    }

    @Override
    public DownloadStateFlowDelegate get() {
        // No result is cached here; each get() calls the module again.
        return provideDownloadNotifier(module);
    }
}
