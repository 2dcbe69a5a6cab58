package app.di2;

import com.google.gson.Gson;

import app.api.ApiProviders;
import app.config.AppPreferences;
import settings.SettingsRepository;

/**
 * Builds a SettingsRepository by calling the module's provideSettingsManager with preferences,
 * ApiProviders and Gson.
 */
public final class GsonClientFactory implements P5.f_2<SettingsRepository> {
  private final AppModule module;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  private final P5.f_2<ApiProviders> webRequestProvider;
  private final P5.f_2<Gson> gsonProvider;

  private GsonClientFactory(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<Gson> gsonProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.webRequestProvider = webRequestProvider;
    this.gsonProvider = gsonProvider;
  }

  public static GsonClientFactory create(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<Gson> gsonProvider) {
    return new GsonClientFactory(module, sharedPrefsProvider, webRequestProvider, gsonProvider);
  }

  public static SettingsRepository provideGsonClient(AppModule module,
      AppPreferences sharedPrefs, ApiProviders webRequest, Gson gson) {
    return P5.e.e(
        module.provideSettingsManager(sharedPrefs, webRequest, gson));
  }

  /**
   * Resolves all three providers before calling the module, on every call; any reuse of the result
   * is up to the module.
   */
  @Override
  public SettingsRepository get() {
    return provideGsonClient(module, sharedPrefsProvider.get(), webRequestProvider.get(), gsonProvider.get());
  }
}
