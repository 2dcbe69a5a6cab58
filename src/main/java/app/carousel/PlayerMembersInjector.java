/*
 * Writes dependencies into the fields of a CarouselView that already exists. Each static method
 * sets exactly one field of the given instance and does no checks, so passing null leaves that
 * field null.
 */
package app.carousel;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import app.cache.AssetDataLoader;

public final class PlayerMembersInjector {

	private InjectionProvider<AppPreferences> sharedPrefsProvider;

	private InjectionProvider<Translator> translatorProvider;


	private InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

	private InjectionProvider<CarouselPlayer> carouselRepositoryProvider;
	/**
	 * The instance must be non-null, or the assignment throws NullPointerException.
	 */
	public static void injectAssetDataCollector(CarouselView instance, AssetDataLoader assetDataCollector) {
		instance.assetDataCollector = assetDataCollector;
	}

	public static void injectCarouselRepository(CarouselView instance, CarouselPlayer carouselRepository) {
		instance.carouselRepository = carouselRepository;
	}

	public static void injectSharedPrefs(CarouselView instance, AppPreferences sharedPrefs) {
		instance.sharedPrefs = sharedPrefs;
	}

	public static void injectTranslator(CarouselView instance, Translator translator) {
		instance.translator = translator;
	}

}
