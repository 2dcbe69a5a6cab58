/*
 * Supplies a DownloadStateFlowDelegate from the module's createDownloadProgressFlow, which takes
 * no inputs. get() forwards to the static provideDownloadNotifier, which passes the result through
 * Preconditions2.checkProvidesResult; nothing is cached, so each get() calls the module again.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.userdata.DownloadStateFlowDelegate;

public final class DownloadNotifierProvider implements InjectionProvider<DownloadStateFlowDelegate> {
    private final DownloadToGoModule module;

    private DownloadNotifierProvider(DownloadToGoModule module) {
        this.module = module;
    }

    public static DownloadNotifierProvider create(DownloadToGoModule module) {
        return new DownloadNotifierProvider(module);
    }

    public static DownloadStateFlowDelegate provideDownloadNotifier(DownloadToGoModule downloadModule) {
        return Preconditions2.checkProvidesResult(downloadModule.createDownloadProgressFlow());
    }

    @Override
    public DownloadStateFlowDelegate get() {
        return provideDownloadNotifier(module);
    }
}
