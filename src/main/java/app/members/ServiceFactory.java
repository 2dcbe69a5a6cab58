/*
 * Creates MembersViewModel instances from seven providers. create stores them, and each get call
 * pulls one value from every provider and hands the seven values to newInstance, which calls the
 * view model's constructor. Every get yields a new view model, because the factory itself keeps no
 * instance.
 */
package app.members;

import app.consent.ConsentManager;
import app.config.AppPreferences;
import app.di.prefs.MemberSelector;
import app.di.runtime.InjectionProvider;
import app.di2.MemberRepository;
import app.di2.PermissionChecker;
import app.di2.Translator;
import playerstats.PlayerStatsReporter;

/**
 * Implementing InjectionProvider lets the view model be requested through this factory wherever an
 * InjectionProvider<MembersViewModel> is accepted.
 */
public final class ServiceFactory implements InjectionProvider<MembersViewModel> {

  /**
   * Field names differ from the types they supply; for example, provisionRepositoryProvider yields
   * a ConsentManager and sharedPrefsProvider yields AppPreferences.
   */
  private final InjectionProvider<MemberSelector> removedMemberUseCaseProvider;
  private final InjectionProvider<Translator> translatorProvider;
  private final InjectionProvider<PermissionChecker> permissionManagerProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<MemberRepository> membersProvider;
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;
  private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

  /**
   * Private; the only way in is create, which passes the providers through unchanged and
   * unchecked.
   */
  private ServiceFactory(InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
      InjectionProvider<Translator> translatorProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MemberRepository> membersProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.membersProvider = membersProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
  }

  public static ServiceFactory create(InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
      InjectionProvider<Translator> translatorProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MemberRepository> membersProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
    return new ServiceFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider,
        sharedPrefsProvider, membersProvider, provisionRepositoryProvider, playerStatsRepositoryProvider);
  }

  /**
   * The parameter order mirrors the MembersViewModel constructor, and get passes its provider
   * results in this same order, so reordering one list means reordering both.
   */
  public static MembersViewModel newInstance(MemberSelector removedMemberUseCase,
      Translator translator, PermissionChecker permissionManager, AppPreferences appPrefs, MemberRepository members,
      ConsentManager storage, PlayerStatsReporter playerStatsRepository) {
    return new MembersViewModel(removedMemberUseCase, translator, permissionManager, appPrefs,
        members, storage, playerStatsRepository);
  }

  @Override
  public MembersViewModel get() {
    // The providers are called left to right; if one throws, the later ones are never called and
    // no view model is created.
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(),
        sharedPrefsProvider.get(), membersProvider.get(), provisionRepositoryProvider.get(),
        playerStatsRepositoryProvider.get());
  }
}
