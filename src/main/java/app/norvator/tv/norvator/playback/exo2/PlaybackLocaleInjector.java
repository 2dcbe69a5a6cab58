/*
 * Static setters that write a preferred-locale StateFlow and a Translator straight into the
 * matching fields of a TrackNameFormatter. Each setter touches one field, so the two calls may run
 * in either order.
 */
package app.norvator.tv.norvator.playback.exo2;

import app.di.runtime.InjectionProvider;
import app.di2.Translator;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

public final class PlaybackLocaleInjector {
  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<StateFlow<Locale>> prefferedLocaleProvider;

  public static void injectPreferredLocale(TrackNameFormatter instance,
      StateFlow<Locale> preferredLocale) {
    instance.prefferedLocale = preferredLocale;
  }

  public static void injectTranslator(TrackNameFormatter instance, Translator translator) {
    instance.translator = translator;
  }
}
