package app.messaging;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.di2.TokenStore;

/**
 * Creates a new CoroutineInitializer on every get() call, resolving all four providers at that
 * moment.
 */
public final class CoroutineInitializerFactory implements InjectionProvider {
	private final InjectionProvider<CoroutineScope> coroutineScopeProvider;

	private final InjectionProvider<AppPreferences> sharedPreferenceHelperProvider;

	private final InjectionProvider<TokenStore> utilitiesDataAccessProvider;

	private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;

	/**
	 * Private, so instances come only from instance(), which keeps the four providers in
	 * constructor order.
	 */
	private CoroutineInitializerFactory(InjectionProvider<CoroutineScope> coroutineScopeProvider, InjectionProvider<AppPreferences> sharedPreferenceHelperProvider, InjectionProvider<TokenStore> utilitiesDataAccessProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider) {
		this.coroutineScopeProvider = coroutineScopeProvider;
		this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
		this.utilitiesDataAccessProvider = utilitiesDataAccessProvider;
		this.dispatcherProvider = dispatcherProvider;
	}

	public static CoroutineInitializerFactory instance(InjectionProvider<CoroutineScope> coroutineScopeProvider, InjectionProvider<AppPreferences> sharedPreferenceHelperProvider, InjectionProvider<TokenStore> utilitiesDataAccessProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider) {
		return new CoroutineInitializerFactory(coroutineScopeProvider, sharedPreferenceHelperProvider, utilitiesDataAccessProvider, dispatcherProvider);
	}

	/**
	 * Takes resolved dependencies in the same order as the CoroutineInitializer constructor. Use
	 * it when the caller already holds the instances.
	 */
	public static CoroutineInitializer newInstance(CoroutineScope coroutineScopeProvider, AppPreferences sharedPreferenceHelperProvider, TokenStore utilitiesDataAccessProvider, CoroutineDispatcher dispatcherProvider) {
		return new CoroutineInitializer(coroutineScopeProvider,sharedPreferenceHelperProvider,utilitiesDataAccessProvider,dispatcherProvider);
	}

	@Override
	public CoroutineInitializer get() {
		// Providers are called in field order, once per get().
		return newInstance(coroutineScopeProvider.get(), sharedPreferenceHelperProvider.get(), utilitiesDataAccessProvider.get(), dispatcherProvider.get());
	}
}
