/*
 * Yields the AudioManager that PlayerModule2.provideAudioManager returns for the Application taken
 * from its provider. get() resolves the Application on each call and delegates to the static
 * provideAudioManager, which passes the module result through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import android.app.Application;
import android.media.AudioManager;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class AudioManagerFactory implements InjectionProvider<AudioManager> {
    private final PlayerModule2 module;
    private final InjectionProvider<Application> applicationProvider;

    private AudioManagerFactory(PlayerModule2 module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static AudioManagerFactory createAudioManager(PlayerModule2 module, InjectionProvider<Application> applicationProvider) {
        return new AudioManagerFactory(module, applicationProvider);
    }

    public static AudioManager provideAudioManager(PlayerModule2 module, Application application) {
        return Preconditions2.checkProvidesResult(module.provideAudioManager(application));
    }

    @Override
    public AudioManager get() {
        // Nothing is cached here, so every call asks the module again with an Application fetched
        // afresh.
        return provideAudioManager(module, applicationProvider.get());
    }
}
