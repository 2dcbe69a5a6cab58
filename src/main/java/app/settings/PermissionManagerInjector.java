/*
 * Holds a helper that assigns a PermissionChecker directly to a SettingsFragment field.
 */
package app.settings;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.di.runtime.InjectionProvider;

import app.di2.PermissionChecker;
import app.di2.Translator;

public final class PermissionManagerInjector {
	private InjectionProvider<PermissionChecker> permissionManagerProvider;

	private InjectionProvider<AppPreferences> sharedPrefsProvider;

	private InjectionProvider<FeatureConfig> flavorConstantsProvider;

	private InjectionProvider<Translator> translatorProvider;

	/**
	 * Any previous value is overwritten, and null is stored as given.
	 */
	public static void injectPermissionManager(SettingsFragment target, PermissionChecker field) {
		target.permissionManager = field;
	}
}
