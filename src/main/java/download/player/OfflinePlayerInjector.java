/*
 * Writes four ready-made dependencies straight into the matching fields of an
 * OfflinePlayerActivity, one static setter per field. The four are a stats adapter, a media3
 * ExoPlayer, a track manager and a translator.
 */
package download.player;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import androidx.media3.exoplayer.ExoPlayer;

import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity;

import app.media.tracks2.TrackManager;

import app.ui.common.StatsAdapter;

public final class OfflinePlayerInjector {
    private InjectionProvider<StatsAdapter> debugAdapterProvider;
    private InjectionProvider<ExoPlayer> playerProvider;
    private InjectionProvider<TrackManager> trackControllerProvider;
    private InjectionProvider<Translator> translatorProvider;

    /**
     * Each setter may be called on its own, and none checks for null.
     */
    public static void injectDebugAdapter(OfflinePlayerActivity instance, StatsAdapter statsAdapter) {
        instance.debugAdapter = statsAdapter;
    }

    /**
     * The player is assigned exactly as given; this setter neither prepares nor releases it.
     */
    public static void injectPlayer(OfflinePlayerActivity instance, ExoPlayer exoPlayer) {
        instance.player = exoPlayer;
    }

    public static void injectTrackController(OfflinePlayerActivity instance, TrackManager trackController) {
        instance.trackController = trackController;
    }

    public static void injectTranslator(OfflinePlayerActivity instance, Translator translator) {
        instance.translator = translator;
    }
}
