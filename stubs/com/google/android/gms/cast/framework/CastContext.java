// Stand-in for com.google.android.gms.cast.framework.CastContext (play-services-cast-framework, not served here). As the
// library does, it creates the OptionsProvider the manifest names (meta-data
// com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME) and takes its CastOptions;
// it follows the stand-in MediaRouter's route selection to start and end sessions with the
// stand-in receiver. While a session's receiver has media, it shows the media notification, whose
// tap opens the activity the app's NotificationOptions name.
package com.google.android.gms.cast.framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;
    // The application the shared instance belongs to: a new application (a new process) gets a new one.
    private static Context sharedApp;

    private static final String MEDIA_NOTIFICATION_CHANNEL = "cast_media_notification";

    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final List<CastStateListener> stateListeners = new ArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context, CastOptions options) {
        this.context = context;
        this.castOptions = options;
        MediaRouter router = MediaRouter.getInstance(context);
        this.sessionManager = new SessionManager(this, router);
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
                .build();
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                // Devices are found only through added routes whose extras carry a CastDevice, not
                // by the library's own discovery; the first one moves cast state from
                // NO_DEVICES_AVAILABLE to NOT_CONNECTED.
                if (castState == CastState.NO_DEVICES_AVAILABLE && CastDevice.getFromBundle(route.getExtras()) != null) {
                    setCastState(CastState.NOT_CONNECTED);
                }
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                CastDevice device = CastDevice.getFromBundle(route.getExtras());
                if (device != null) sessionManager.start(route, device);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                sessionManager.onRouteUnselected(route);
            }
        });
    }

    /**
     * Unlike the library, which requires the main thread, this is only synchronized, and it builds
     * a fresh instance whenever the application context differs from the stored one.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sharedInstance == null || sharedApp != app) {
            sharedInstance = new CastContext(app, loadOptions(app));
            sharedApp = app;
        }
        return sharedInstance;
    }

    public static Task<CastContext> getSharedInstance(final Context context, Executor executor) {
        final TaskCompletionSource<CastContext> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    source.setResult(getSharedInstance(context));
                } catch (RuntimeException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    private static CastOptions loadOptions(Context context) {
        String name;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            name = meta == null ? null : meta.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (name == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public CastOptions getCastOptions() { return castOptions; }

    public SessionManager getSessionManager() { return sessionManager; }

    public int getCastState() { return castState; }

    public void addCastStateListener(CastStateListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener must not be null");
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Once the session's receiver has media, the media notification; none without NotificationOptions. */
    void showMediaNotification(final CastSession session) {
        // Unlike the library, which runs its own media notification service with playback
        // controls, this posts one plain notification under a fixed tag and id 1 (title and device
        // name, no actions) each time metadata updates while this session is current.
        final NotificationOptions options = castOptions.getCastMediaOptions() == null ? null
                : castOptions.getCastMediaOptions().getNotificationOptions();
        if (options == null) return;
        final RemoteMediaClient client = session.getRemoteMediaClient();
        client.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onMetadataUpdated() {
                if (sessionManager.getCurrentCastSession() != session || client.getMediaInfo() == null) return;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(MEDIA_NOTIFICATION_CHANNEL, "Cast", NotificationManager.IMPORTANCE_LOW));
                MediaMetadata metadata = client.getMediaInfo().getMetadata();
                Notification.Builder builder = new Notification.Builder(context, MEDIA_NOTIFICATION_CHANNEL)
                        .setSmallIcon(android.R.drawable.ic_media_play)
                        .setContentTitle(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE))
                        .setContentText(session.getCastDevice().getFriendlyName());
                if (options.getTargetActivityClassName() != null) {
                    Intent intent = new Intent().setComponent(new ComponentName(context, options.getTargetActivityClassName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(context, 1, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
                manager.notify(MEDIA_NOTIFICATION_CHANNEL, 1, builder.build());
            }
        });
    }

    void cancelMediaNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MEDIA_NOTIFICATION_CHANNEL, 1);
    }

    void setCastState(int state) {
        if (state == castState) return;
        castState = state;
        for (CastStateListener listener : new ArrayList<>(stateListeners)) listener.onCastStateChanged(state);
    }
}
