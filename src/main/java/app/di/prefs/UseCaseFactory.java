/*
 * Builds a MemberSelection from six inputs: a coroutine scope, a MembersEnabledState, a
 * MemberRepository, AppPreferences, a LoginFlow and a Flow of Unit events. create stores one
 * provider per input. get() reads every provider once, in declaration order, and passes the values
 * to provideUseCase, which forwards them unchanged to the MemberSelection constructor. Every get()
 * therefore yields a new MemberSelection. Whether the scope or event flow is shared across
 * instances depends only on what those providers return.
 */
package app.di.prefs;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import app.di.runtime.InjectionProvider;
import app.config.AppPreferences;
import app.di2.MemberRepository;
import app.session.LoginFlow;
import kotlin.Unit;

public final class UseCaseFactory implements InjectionProvider {
  private final InjectionProvider<CoroutineScope> scopeProvider;
  private final InjectionProvider<MembersEnabledState> areMembersEnabledProvider;
  private final InjectionProvider<MemberRepository> memberDataAccessProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<LoginFlow> sessionInvalidatorProvider;
  private final InjectionProvider<Flow<Unit>> reloadEventProvider;

  private UseCaseFactory(
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<MembersEnabledState> areMembersEnabledProvider,
      InjectionProvider<MemberRepository> memberDataAccessProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<Flow<Unit>> reloadEventProvider) {
    this.scopeProvider = scopeProvider;
    this.areMembersEnabledProvider = areMembersEnabledProvider;
    this.memberDataAccessProvider = memberDataAccessProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.reloadEventProvider = reloadEventProvider;
  }

  public static UseCaseFactory create(
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<MembersEnabledState> areMembersEnabledProvider,
      InjectionProvider<MemberRepository> memberDataAccessProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<Flow<Unit>> reloadEventProvider) {
    return new UseCaseFactory(
        scopeProvider,
        areMembersEnabledProvider,
        memberDataAccessProvider,
        sharedPrefsProvider,
        sessionInvalidatorProvider,
        reloadEventProvider);
  }

  /**
   * Each of the six parameters has a distinct type, so passing them in the wrong order fails to
   * compile rather than mixing up inputs.
   */
  public static MemberSelection provideUseCase(
      CoroutineScope scope,
      MembersEnabledState areMembersEnabled,
      MemberRepository memberDataAccess,
      AppPreferences sharedPrefs,
      LoginFlow sessionInvalidator,
      Flow<Unit> reloadEvent) {
    return new MemberSelection(
        scope,
        areMembersEnabled,
        memberDataAccess,
        sharedPrefs,
        sessionInvalidator,
        reloadEvent);
  }

  @Override
  public MemberSelection get() {
    // The providers are called in the same order as the constructor arguments, so any side effects
    // of a provider's get() happen in that order.
    return provideUseCase(
        scopeProvider.get(),
        areMembersEnabledProvider.get(),
        memberDataAccessProvider.get(),
        sharedPrefsProvider.get(),
        sessionInvalidatorProvider.get(),
        reloadEventProvider.get());
  }
}
