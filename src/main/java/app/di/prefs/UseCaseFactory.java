package app.di.prefs;

import G6.N_2;
import J6.h_2;
import P5.f_2;
import app.config.AppPreferences;
import app.di2.MemberRepository;
import app.session.LoginFlow;
import kotlin.Unit;

/**
 * Builds MemberSelection from six providers and fetches each dependency again on every get(); no
 * instance is kept here.
 */
public final class UseCaseFactory implements f_2 {
  private final f_2<N_2> scopeProvider;
  private final f_2<MembersEnabledState> areMembersEnabledProvider;
  private final f_2<MemberRepository> memberDataAccessProvider;
  private final f_2<AppPreferences> sharedPrefsProvider;
  private final f_2<LoginFlow> sessionInvalidatorProvider;
  /**
   * reloadEvent reaches MemberSelection as given, and this factory never creates it.
   */
  private final f_2<h_2<Unit>> reloadEventProvider;

  private UseCaseFactory(
      f_2<N_2> scopeProvider,
      f_2<MembersEnabledState> areMembersEnabledProvider,
      f_2<MemberRepository> memberDataAccessProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<LoginFlow> sessionInvalidatorProvider,
      f_2<h_2<Unit>> reloadEventProvider) {
    this.scopeProvider = scopeProvider;
    this.areMembersEnabledProvider = areMembersEnabledProvider;
    this.memberDataAccessProvider = memberDataAccessProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.reloadEventProvider = reloadEventProvider;
  }

  public static UseCaseFactory create(
      f_2<N_2> scopeProvider,
      f_2<MembersEnabledState> areMembersEnabledProvider,
      f_2<MemberRepository> memberDataAccessProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<LoginFlow> sessionInvalidatorProvider,
      f_2<h_2<Unit>> reloadEventProvider) {
    return new UseCaseFactory(
        scopeProvider,
        areMembersEnabledProvider,
        memberDataAccessProvider,
        sharedPrefsProvider,
        sessionInvalidatorProvider,
        reloadEventProvider);
  }

  /**
   * Arguments go to the MemberSelection constructor in exactly this order, so keep the two in step
   * when either changes.
   */
  public static MemberSelection provideUseCase(
      N_2 scope,
      MembersEnabledState areMembersEnabled,
      MemberRepository memberDataAccess,
      AppPreferences sharedPrefs,
      LoginFlow sessionInvalidator,
      h_2<Unit> reloadEvent) {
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
    // Java evaluates these get() calls left to right, so any side effect of a provider happens in
    // parameter order.
    return provideUseCase(
        scopeProvider.get(),
        areMembersEnabledProvider.get(),
        memberDataAccessProvider.get(),
        sharedPrefsProvider.get(),
        sessionInvalidatorProvider.get(),
        reloadEventProvider.get());
  }
}
