/*
 * Supplies SmartLibSession objects through dependency injection from three providers. create wraps
 * the providers in a factory because the constructor is private. get resolves one value from each
 * provider and passes them to newInstance, which calls the SmartLibSession constructor directly.
 * Nothing is cached, so each get yields a new session.
 */
package app.playback2;

import app.di.runtime.InjectionProvider;
import app.heartbeat.HeartbeatController;
import app.session2.SmartLibManager;
import cdn.CdnCallbackManager;

public final class SmartLibFactory implements InjectionProvider<SmartLibSession> {
    private final InjectionProvider<SmartLibManager> smartLibManagerProvider;
    private final InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider;
    private final InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider;

    private SmartLibFactory(
            InjectionProvider<SmartLibManager> smartLibManagerProvider,
            InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider,
            InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider
    ) {
        this.smartLibManagerProvider = smartLibManagerProvider;
        this.heartbeatTokenUseCaseProvider = heartbeatTokenUseCaseProvider;
        this.cdnCallbackManagerProvider = cdnCallbackManagerProvider;
    }

    @Override
    public SmartLibSession get() {
        // The three providers are read in field order on each call, and an exception from any of
        // them propagates before a session is built.
        return newInstance(smartLibManagerProvider.get(), heartbeatTokenUseCaseProvider.get(), cdnCallbackManagerProvider.get());
    }

    public static SmartLibFactory create(
            InjectionProvider<SmartLibManager> smartLibManagerProvider,
            InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider,
            InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider
    ) {
        return new SmartLibFactory(smartLibManagerProvider, heartbeatTokenUseCaseProvider, cdnCallbackManagerProvider);
    }

    public static SmartLibSession newInstance(
            SmartLibManager smartLibManager,
            HeartbeatController heartbeatTokenUseCase,
            CdnCallbackManager cdnCallbackManager
    ) {
        // The argument order follows the SmartLibSession constructor: manager, heartbeat
        // controller, then CDN callback manager.
        return new SmartLibSession(smartLibManager, heartbeatTokenUseCase, cdnCallbackManager);
    }
}
