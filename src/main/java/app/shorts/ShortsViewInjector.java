/*
 * Field-injection helpers for ShortsView. Each static method writes one dependency straight into
 * one field of the target, replacing any earlier value. There is no required order among them and
 * no null check. All four must run before the view uses its playback manager, preferences,
 * application or translator.
 */
package app.shorts;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import android.app.Application;

import tv.norvator.shorts.ShortsPlaybackManager;
import tv.norvator.shorts.ShortsView;

public final class ShortsViewInjector {
	private InjectionProvider<ShortsPlaybackManager> shortsRepositoryProvider;

	private InjectionProvider<AppPreferences> sharedPrefsProvider;

	private InjectionProvider<Application> applicationContextProvider;

	private InjectionProvider<Translator> translatorProvider;

	/**
	 * This works only because the target's field is visible to this package.
	 */
	public static void injectShortsRepository(ShortsView target, ShortsPlaybackManager field) {
		target.shortsRepository = field;
	}
	public static void injectSharedPrefs(ShortsView target, AppPreferences field) {
		target.sharedPrefs = field;
	}
	public static void injectApplicationContext(ShortsView target, Application field) {
		target.applicationContext = field;
	}
	public static void injectTranslator(ShortsView target, Translator field) {
		target.translator = field;
	}
}
