/*
 * Builds DataRepository2 objects for the injection runtime. create stores two providers, and each
 * get call asks them for a TvApiService and an AssetLabelDecorator and passes both to newInstance,
 * which calls the constructor directly.
 */
package app.data;

import app.devices.repository.TvApiService;
import app.di.factories.AssetLabelDecorator;
import app.di.runtime.InjectionProvider;

public final class DataRepositoryFactory implements InjectionProvider<DataRepository2> {
  private final InjectionProvider<TvApiService> transactionProvider;

  private final InjectionProvider<AssetLabelDecorator> dataMapperProvider;

  private DataRepositoryFactory(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<AssetLabelDecorator> dataMapperProvider) {
    this.transactionProvider = transactionProvider;
    this.dataMapperProvider = dataMapperProvider;
  }

  public static DataRepositoryFactory create(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<AssetLabelDecorator> dataMapperProvider) {
    return new DataRepositoryFactory(transactionProvider, dataMapperProvider);
  }

  /**
   * Lets callers that already hold both dependencies build a repository without going through
   * providers.
   */
  public static DataRepository2 newInstance(TvApiService transaction,
      AssetLabelDecorator dataMapper) {
    return new DataRepository2(transaction, dataMapper);
  }

  @Override
  public DataRepository2 get() {
    // The service provider is asked before the decorator provider, matching the constructor's
    // argument order.
    return newInstance(transactionProvider.get(), dataMapperProvider.get());
  }
}
