package app.di2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Wraps the DataAccess binding into DataRepository through provideDataAccess. DataAccess itself
 * comes from a provider.
 */
public final class DataAccessFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<DataAccess> dataAccessProvider;
  private DataAccessFactory(
      AppModule module,
      InjectionProvider<DataAccess> dataAccessProvider) {
    this.module = module;
    this.dataAccessProvider = dataAccessProvider;
  }
  @Override
  public DataRepository get() {
    // The DataAccess is fetched on every call. Whether it is the same instance each time depends
    // only on the provider.
    return provide(module, dataAccessProvider.get());
  }
  public static DataAccessFactory create(
      AppModule module,
      InjectionProvider<DataAccess> dataAccessProvider) {
    return new DataAccessFactory(module, dataAccessProvider);
  }
  public static DataRepository provide(AppModule module, DataAccess dataAccess) {
    return Preconditions2.checkProvidesResult(module.provideDataAccess(dataAccess));
  }
}
