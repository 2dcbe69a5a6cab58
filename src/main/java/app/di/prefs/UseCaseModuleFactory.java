package app.di.prefs;

import P5.f_2;

public final class UseCaseModuleFactory implements f_2 {
  private final UseCaseMapper module;
  private final f_2<MemberSelection> useCaseProvider;

  private UseCaseModuleFactory(
      UseCaseMapper module, f_2<MemberSelection> useCaseProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
  }

  public static UseCaseModuleFactory create(
      UseCaseMapper module, f_2<MemberSelection> useCaseProvider) {
    return new UseCaseModuleFactory(module, useCaseProvider);
  }

  public static MemberSelector provideUseCase(UseCaseMapper module, MemberSelection useCase) {
    // The mapped result passes through P5.e.e before it is returned, so keep that wrap if the
    // mapping changes.
    return P5.e.e(module.map(useCase));
  }

  @Override
  public MemberSelector get() {
    // module is fixed at creation, but a MemberSelection is fetched from useCaseProvider on every
    // call.
    return provideUseCase(
        module, useCaseProvider.get());
  }
}
