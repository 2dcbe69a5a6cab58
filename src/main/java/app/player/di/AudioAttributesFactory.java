/*
 * Supplies media3 AudioAttributes from PlayerModule.audioAttributes(), called anew on each get()
 * with the result passed through Preconditions2.checkProvidesResult;
 * ExoPlayerFactory2.provideExoPlayer takes a value of this type as its last argument.
 */
package app.player.di;

import androidx.media3.common.AudioAttributes;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class AudioAttributesFactory implements InjectionProvider {
    private final PlayerModule module;

    private AudioAttributesFactory(PlayerModule module) {
        this.module = module;
    }

    public static AudioAttributesFactory create(PlayerModule module) {
        return new AudioAttributesFactory(module);
    }

    public static AudioAttributes provideAudioAttributes(PlayerModule module) {
        return Preconditions2.checkProvidesResult(module.audioAttributes());
    }

    @Override
    public AudioAttributes get() {
        return provideAudioAttributes(module);
    }
}
