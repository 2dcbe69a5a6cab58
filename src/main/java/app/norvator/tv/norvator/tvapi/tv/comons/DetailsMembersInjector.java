/*
 * Static member-injection helpers that write a FeatureConfig, a SeriesTitleResolver and a
 * Translator into fields of a CollectionRowView. Each helper sets exactly one field, so they can
 * run in any order.
 */
package app.norvator.tv.norvator.tvapi.tv.comons;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.episodes.SeriesTitleResolver;

public final class DetailsMembersInjector {
  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private InjectionProvider<SeriesTitleResolver> seriesVodSubtitleProvider;

  public static void injectFlavorConstants(CollectionRowView instance,
      FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  public static void injectSeriesVodSubtitle(CollectionRowView instance,
      SeriesTitleResolver seriesVodSubtitle) {
    // The resolver itself is stored in the view's field named seriesVodSubtitleProvider. No
    // provider wraps it.
    instance.seriesVodSubtitleProvider = seriesVodSubtitle;
  }

  public static void injectTranslator(CollectionRowView instance, Translator translator) {
    instance.translator = translator;
  }
}
