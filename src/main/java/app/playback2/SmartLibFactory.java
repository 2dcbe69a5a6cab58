package app.playback2;

import P5.f_2;
import app.heartbeat.HeartbeatController;
import app.session2.SmartLibManager;
import cdn.CdnCallbackManager;

public final class SmartLibFactory implements f_2<SmartLibSession> {
    private final f_2<SmartLibManager> smartLibManagerProvider;
    private final f_2<HeartbeatController> heartbeatTokenUseCaseProvider;
    private final f_2<CdnCallbackManager> cdnCallbackManagerProvider;

    /**
     * Providers are stored unresolved; none is read until get is called.
     */
    private SmartLibFactory(
            f_2<SmartLibManager> smartLibManagerProvider,
            f_2<HeartbeatController> heartbeatTokenUseCaseProvider,
            f_2<CdnCallbackManager> cdnCallbackManagerProvider
    ) {
        this.smartLibManagerProvider = smartLibManagerProvider;
        this.heartbeatTokenUseCaseProvider = heartbeatTokenUseCaseProvider;
        this.cdnCallbackManagerProvider = cdnCallbackManagerProvider;
    }

    /**
     * Every provider is asked again on each call, so each call constructs a new SmartLibSession;
     * argument order must match that constructor.
     */
    @Override
    public SmartLibSession get() {
        return newInstance(smartLibManagerProvider.get(), heartbeatTokenUseCaseProvider.get(), cdnCallbackManagerProvider.get());
    }

    public static SmartLibFactory create(
            f_2<SmartLibManager> smartLibManagerProvider,
            f_2<HeartbeatController> heartbeatTokenUseCaseProvider,
            f_2<CdnCallbackManager> cdnCallbackManagerProvider
    ) {
        return new SmartLibFactory(smartLibManagerProvider, heartbeatTokenUseCaseProvider, cdnCallbackManagerProvider);
    }

    /**
     * Usable without providers when all three dependencies are already at hand.
     */
    public static SmartLibSession newInstance(
            SmartLibManager smartLibManager,
            HeartbeatController heartbeatTokenUseCase,
            CdnCallbackManager cdnCallbackManager
    ) {
        return new SmartLibSession(smartLibManager, heartbeatTokenUseCase, cdnCallbackManager);
    }
}
