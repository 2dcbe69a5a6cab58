package app.norvator.tv.norvator.playback.exo2;

import app.di.runtime.InjectionProvider;
import app.di2.Translator;

import flow.ObservableState;

import java.util.Locale;

/**
 * Static helpers that write dependencies straight into a TrackNameFormatter's fields. Each call
 * overwrites the value that was there.
 */
public final class PlaybackLocaleInjector {
  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<ObservableState<Locale>> prefferedLocaleProvider;

  public static void injectPreferredLocale(TrackNameFormatter instance,
      ObservableState<Locale> preferredLocale) {
    instance.preferredLocale = preferredLocale;
  }

  public static void injectTranslator(TrackNameFormatter instance, Translator translator) {
    instance.translator = translator;
  }
}
