/*
 * Turns a MemberSelection into a MemberSelector: get() fetches a MemberSelection from the provider
 * and passes it, with the stored UseCaseMapper, to provideUseCase, which maps it and checks the
 * result.
 */
package app.di.prefs;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class UseCaseModuleFactory implements InjectionProvider {
  /**
   * The same UseCaseMapper serves every get() call; only the MemberSelection is fetched anew each
   * time.
   */
  private final UseCaseMapper module;
  private final InjectionProvider<MemberSelection> useCaseProvider;

  private UseCaseModuleFactory(
      UseCaseMapper module, InjectionProvider<MemberSelection> useCaseProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
  }

  public static UseCaseModuleFactory create(
      UseCaseMapper module, InjectionProvider<MemberSelection> useCaseProvider) {
    return new UseCaseModuleFactory(module, useCaseProvider);
  }

  public static MemberSelector provideUseCase(UseCaseMapper module, MemberSelection useCase) {
    // The mapped result passes through Preconditions2.checkProvidesResult before it is returned, so keep that wrap if the
    // mapping changes.
    return Preconditions2.checkProvidesResult(module.provideMemberSelector(useCase));
  }

  @Override
  public MemberSelector get() {
    return provideUseCase(
        module, useCaseProvider.get());
  }
}
