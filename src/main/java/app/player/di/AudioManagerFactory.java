package app.player.di;

import android.app.Application;
import android.media.AudioManager;

/**
 * Supplies an AudioManager from the Application through PlayerModule2.provideAudioManager.
 */
public final class AudioManagerFactory implements P5.f_2<AudioManager> {
    private final PlayerModule2 module;
    private final P5.f_2<Application> applicationProvider;

    private AudioManagerFactory(PlayerModule2 module, P5.f_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static AudioManagerFactory createAudioManager(PlayerModule2 module, P5.f_2<Application> applicationProvider) {
        return new AudioManagerFactory(module, applicationProvider);
    }

    public static AudioManager provideAudioManager(PlayerModule2 module, Application application) {
        return P5.e.e(module.provideAudioManager(application));
    }

    @Override
    public AudioManager get() {
        // The Application provider is resolved on each call. The module decides whether the same
        // AudioManager comes back.
        return provideAudioManager(module, applicationProvider.get());
    }
}
