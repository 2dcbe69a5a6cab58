/*
 * Field-injection helpers for MyFirebaseMessagingService. Each static method writes one dependency
 * directly into one field of the target and replaces any value already there. Nothing enforces an
 * order between them, and none of them checks for null. All four must run before the service reads
 * those fields.
 */
package app.messaging;

import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;

import app.config.AppPreferences;
import app.config.IntentEmitter;

import app.di.runtime.InjectionProvider;

import app.zenvoto.ZenvotoPushApi;

public final class MessagingServiceInjector {
	private InjectionProvider<MessagingTokenManager> firebaseInitializerProvider;

	private InjectionProvider<AppPreferences> sharedPreferenceHelperProvider;

	private InjectionProvider<IntentEmitter> broadcastIntentMapProvider;

	private InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

	/**
	 * This works only because the target's field is visible to this package.
	 */
	public static void injectFirebaseInitializer(MyFirebaseMessagingService target, MessagingTokenManager field) {
		target.firebaseInitializer = field;
	}
	public static void injectSharedPrefs(MyFirebaseMessagingService target, AppPreferences field) {
		target.sharedPreferenceHelper = field;
	}
	public static void injectBroadcastIntentMap(MyFirebaseMessagingService target, IntentEmitter field) {
		target.broadcastIntentMap = field;
	}
	public static void injectZenvotoHelper(MyFirebaseMessagingService target, ZenvotoPushApi field) {
		target.zenvotoHelper = field;
	}
}
