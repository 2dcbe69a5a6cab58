/*
 * Static helpers that write already-built dependencies straight into the fields of a
 * PlayerActivity, one method per dependency, returning nothing. The caller supplies each object,
 * so which instance ends up in the activity is decided outside this class. The methods can run in
 * any order, and calling one again simply overwrites the value it wrote before. Four of them store
 * the same object under two fields at once, so those field pairs start out pointing at one shared
 * instance.
 */
package app.fingerprint;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.navbar.AuthenticationFlow;

import app.di2.Translator;

import android.media.AudioManager;

import app.norvator.tv.norvator.player.ui.PlayerActivity;

import app.playback.EpgTracker;

import blackout.BlackoutManager;

import app.cast2.CastMenuPopup;

import app.playback.PlaybackChannelObserver;

import app.ui.common.StatsAdapter;

import cast.CastPlayer;

import app.cast4.MirrorPlayerProvider;

import app.cast4.PlaybackController;

public final class PlayerActivityMembersInjector {
  private InjectionProvider<PlayerViewModel> playerViewModelProvider;

  private InjectionProvider<AppPreferences> sharedPrefsProvider;

  private InjectionProvider<AuthenticationFlow> logOutEventProvider;

  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<CastPlayer> mirrorHandlerProvider;

  private InjectionProvider<MirrorPlayerProvider> mirrorPlayerProvider;

  private InjectionProvider<StatsAdapter> debugAdapterProvider;

  private InjectionProvider<AudioManager> audioManagerProvider;

  private InjectionProvider<CastMenuPopup> castDialogProvider;

  private InjectionProvider<BlackoutManager> blackoutsManagerProvider;

  private InjectionProvider<EpgTracker> restartEpgUpdaterProvider;

  private InjectionProvider<PlaybackController> playerControllerProvider;

  private InjectionProvider<PlaybackChannelObserver> changeEpgForChannelWatcherProvider;

  /**
   * Assigns the activity's field directly, so that field must be public, because PlayerActivity
   * lives in a different package from this class.
   */
  public static void injectPlayerViewModel(PlayerActivity instance,
      PlayerViewModel playerViewModel) {
    instance.playerViewModel = playerViewModel;
  }

  /**
   * Stores the one AppPreferences object in both controlsHelper and sharedPrefs, so right after
   * this call the two fields refer to the same instance; editing only one of the assignments would
   * split them.
   */
  public static void injectSharedPrefs(PlayerActivity instance, AppPreferences sharedPrefs) {
    instance.controlsHelper = sharedPrefs;
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectLogOutEvent(PlayerActivity instance, AuthenticationFlow logOutEvent) {
    instance.dataSource = logOutEvent;
  }

  public static void injectTranslator(PlayerActivity instance, Translator translator) {
    instance.translator = translator;
  }

  /**
   * Both adsManager and mirrorHandler receive the single CastPlayer passed in, so code reading
   * either field sees the same object.
   */
  public static void injectMirrorHandler(PlayerActivity instance, CastPlayer mirrorHandler) {
    instance.adsManager = mirrorHandler;
    instance.mirrorHandler = mirrorHandler;
  }

  public static void injectMirrorPlayer(PlayerActivity instance, MirrorPlayerProvider mirrorPlayer) {
    instance.mirrorPlayerProvider = mirrorPlayer;
  }

  public static void injectDebugAdapter(PlayerActivity instance, StatsAdapter debugAdapter) {
    instance.debugAdapter = debugAdapter;
  }

  public static void injectAudioManager(PlayerActivity instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void injectCastDialog(PlayerActivity instance, CastMenuPopup castDialog) {
    instance.castDialog = castDialog;
  }

  /**
   * The one BlackoutManager becomes both blackoutRepository and blackoutsManager; passing null
   * clears both fields together.
   */
  public static void injectBlackoutsManager(PlayerActivity instance,
      BlackoutManager blackoutsManager) {
    instance.blackoutRepository = blackoutsManager;
    instance.blackoutsManager = blackoutsManager;
  }

  public static void injectRestartEpgUpdater(PlayerActivity instance,
      EpgTracker restartEpgUpdater) {
    instance.restartEpgUpdater = restartEpgUpdater;
  }

  public static void injectPlayerController(PlayerActivity instance,
      PlaybackController playerController) {
    instance.playerController = playerController;
  }

  /**
   * Sets analyticsHelper and changeEpgForChannelWatcher to the same observer, the same double
   * assignment pattern used in injectSharedPrefs.
   */
  public static void injectChangeEpgForChannelWatcher(PlayerActivity instance,
      PlaybackChannelObserver changeEpgForChannelWatcher) {
    instance.analyticsHelper = changeEpgForChannelWatcher;
    instance.changeEpgForChannelWatcher = changeEpgForChannelWatcher;
  }
}
