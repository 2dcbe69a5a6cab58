// Stand-in for com.google.android.gms.cast.framework.SessionManager (play-services-cast-framework, not served here): starts
// a CastSession when a cast route is selected and ends it when the route is unselected or the app
// ends it. Listeners hear of it on the main thread, as in the library.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final MediaRouter router;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    private CastSession currentSession;
    private MediaRouter.RouteInfo sessionRoute;
    private int sessionCount;

    SessionManager(CastContext castContext, MediaRouter router) {
        this.castContext = castContext;
        this.router = router;
    }

    public CastSession getCurrentCastSession() { return currentSession; }

    public Session getCurrentSession() { return currentSession; }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.add(new Object[]{listener, type});
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0] == listener) listeners.remove(i);
        }
    }

    /**
     * Unlike the library, no session here ever resumes, suspends or fails to start; only the
     * starting, started, ending and ended callbacks fire.
     */
    public void endCurrentSession(boolean stopCasting) {
        MediaRouter.RouteInfo route = sessionRoute;
        if (currentSession == null) return;
        end(currentSession, 0);
        if (route != null && router.getSelectedRoute() == route) {
            router.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
    }

    void start(final MediaRouter.RouteInfo route, CastDevice device) {
        if (currentSession != null) end(currentSession, 0);
        final CastSession session = new CastSession("stand-in-session-" + (++sessionCount), device,
                castContext.getCastOptions().getReceiverApplicationId());
        currentSession = session;
        sessionRoute = route;
        castContext.setCastState(CastState.CONNECTING);
        notifyListeners(new Event() {
            public void on(SessionManagerListener<Session> l) { l.onSessionStarting(session); }
        });
        // The connection succeeds on the next main-thread turn without contacting any receiver; a
        // session that is ended or replaced before then is skipped by the check below.
        handler.post(new Runnable() {
            public void run() {
                if (currentSession != session) return;
                session.connected = true;
                router.markConnected(route);
                castContext.showMediaNotification(session);
                castContext.setCastState(CastState.CONNECTED);
                notifyListeners(new Event() {
                    public void on(SessionManagerListener<Session> l) { l.onSessionStarted(session, session.getSessionId()); }
                });
            }
        });
    }

    void onRouteUnselected(MediaRouter.RouteInfo route) {
        if (currentSession != null && route == sessionRoute) end(currentSession, 0);
    }

    private void end(final CastSession session, final int error) {
        notifyListeners(new Event() {
            public void on(SessionManagerListener<Session> l) { l.onSessionEnding(session); }
        });
        session.connected = false;
        currentSession = null;
        sessionRoute = null;
        castContext.setCastState(CastState.NOT_CONNECTED);
        castContext.cancelMediaNotification();
        notifyListeners(new Event() {
            public void on(SessionManagerListener<Session> l) { l.onSessionEnded(session, error); }
        });
    }

    private interface Event {
        void on(SessionManagerListener<Session> listener);
    }

    @SuppressWarnings("unchecked")
    private void notifyListeners(Event event) {
        for (Object[] entry : new ArrayList<>(listeners)) {
            if (((Class<?>) entry[1]).isAssignableFrom(CastSession.class)) {
                event.on((SessionManagerListener<Session>) entry[0]);
            }
        }
    }
}
