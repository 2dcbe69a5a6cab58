package app.di2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Wraps the MemberRepositoryImpl binding into MemberRepository through provideDataAccess. MemberRepositoryImpl itself
 * comes from a provider.
 */
public final class MemberRepositoryFactory implements InjectionProvider<MemberRepository> {
  private final AppModule module;
  private final InjectionProvider<MemberRepositoryImpl> dataAccessProvider;
  private MemberRepositoryFactory(
      AppModule module,
      InjectionProvider<MemberRepositoryImpl> dataAccessProvider) {
    this.module = module;
    this.dataAccessProvider = dataAccessProvider;
  }
  @Override
  public MemberRepository get() {
    // The MemberRepositoryImpl is fetched on every call. Whether it is the same instance each time depends
    // only on the provider.
    return provide(module, dataAccessProvider.get());
  }
  public static MemberRepositoryFactory create(
      AppModule module,
      InjectionProvider<MemberRepositoryImpl> dataAccessProvider) {
    return new MemberRepositoryFactory(module, dataAccessProvider);
  }
  public static MemberRepository provide(AppModule module, MemberRepositoryImpl dataAccess) {
    return Preconditions2.checkProvidesResult(module.provideDataAccess(dataAccess));
  }
}
