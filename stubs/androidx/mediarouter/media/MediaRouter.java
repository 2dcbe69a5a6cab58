// Stand-in for androidx.mediarouter.media.MediaRouter (androidx.mediarouter:mediarouter, not
// served here). A device, not a rebuild: besides the phone's default route it offers one cast
// route, a Cast receiver on 127.0.0.1 ("Living Room TV"), published once a callback asks for
// discovery. Selecting and unselecting routes is reported to the callbacks on the main thread,
// as the library does; the Cast stand-in (CastContext) listens to start and end its session.
package androidx.mediarouter.media;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.cast.CastDevice;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;
    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static MediaRouter instance;
    // The application the router belongs to: a new application (a new process) gets a new router.
    private static Context instanceApp;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RouteInfo defaultRoute;
    private final List<RouteInfo> offered = new ArrayList<>();
    private final List<RouteInfo> published = new ArrayList<>();
    private final List<Registration> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
        defaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", null, new Bundle(),
                Collections.<IntentFilter>emptyList());
        selectedRoute = defaultRoute;
        published.add(defaultRoute);
        try {
            CastDevice device = new CastDevice("stand-in-cast-1", "Living Room TV", "Chromecast",
                    InetAddress.getByName("127.0.0.1"),
                    CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT);
            Bundle extras = new Bundle();
            device.putInBundle(extras);
            IntentFilter filter = new IntentFilter();
            filter.addCategory("com.google.android.gms.cast.CATEGORY_CAST");
            offered.add(new RouteInfo(this, "stand-in-cast-1", device.getFriendlyName(),
                    "Chromecast", extras, Collections.singletonList(filter)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike the library, whose getInstance throws IllegalStateException when called off the main
     * thread, this stub accepts any thread; it also discards the old router, with its callbacks
     * and published routes, whenever the application context differs.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instanceApp != app) {
            instance = new MediaRouter();
            instanceApp = app;
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(published);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /**
     * The library throws IllegalArgumentException for a null selector and, for a callback already
     * added, merges the new selector into the old one; this stub accepts null, which
     * Registration.matches treats as matching every route, and replaces the old selector.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        for (Registration r : callbacks) {
            if (r.callback == callback) {
                r.selector = selector;
                r.flags |= flags;
                discover(flags);
                return;
            }
        }
        callbacks.add(new Registration(callback, selector, flags));
        discover(flags);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        addCallback(selector, callback, 0);
    }

    public void removeCallback(Callback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).callback == callback) callbacks.remove(i);
        }
    }

    /** Discovery finds the offered routes; each is reported once, as the library reports a new route. */
    private void discover(int flags) {
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) == 0) return;
        for (final RouteInfo route : offered) {
            if (published.contains(route)) {
                // An active scan finds a known route again and refreshes its descriptor, which the
                // library reports as a change.
                if ((flags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0) {
                    dispatch(new Event() {
                        public void on(Registration r) {
                            if (r.matches(route)) r.callback.onRouteChanged(MediaRouter.this, route);
                        }
                    });
                }
                continue;
            }
            published.add(route);
            dispatch(new Event() {
                public void on(Registration r) {
                    if (r.matches(route)) r.callback.onRouteAdded(MediaRouter.this, route);
                }
            });
        }
    }

    public void selectRoute(RouteInfo route) {
        if (route == null) throw new IllegalArgumentException("route must not be null");
        if (route == selectedRoute) return;
        final RouteInfo old = selectedRoute;
        if (old != defaultRoute) {
            old.connectionState = RouteInfo.CONNECTION_STATE_DISCONNECTED;
            dispatch(new Event() {
                public void on(Registration r) {
                    r.callback.onRouteUnselected(MediaRouter.this, old, UNSELECT_REASON_ROUTE_CHANGED);
                }
            });
        }
        selectedRoute = route;
        if (route != defaultRoute) route.connectionState = RouteInfo.CONNECTION_STATE_CONNECTING;
        final RouteInfo selected = route;
        dispatch(new Event() {
            public void on(Registration r) {
                r.callback.onRouteSelected(MediaRouter.this, selected, UNSELECT_REASON_UNKNOWN);
            }
        });
    }

    /**
     * This stub passes any reason on, whereas the library throws IllegalArgumentException for a
     * reason outside the four UNSELECT_REASON values.
     */
    public void unselect(final int reason) {
        final RouteInfo old = selectedRoute;
        if (old == defaultRoute) return;
        old.connectionState = RouteInfo.CONNECTION_STATE_DISCONNECTED;
        selectedRoute = defaultRoute;
        dispatch(new Event() {
            public void on(Registration r) {
                r.callback.onRouteUnselected(MediaRouter.this, old, reason);
            }
        });
    }

    /** Marks the selected route connected once the receiver's session is up (the Cast stand-in calls it). */
    public void markConnected(RouteInfo route) {
        // The library has no markConnected; in this stub it is the only place where a route
        // becomes CONNECTION_STATE_CONNECTED.
        if (route != selectedRoute) return;
        route.connectionState = RouteInfo.CONNECTION_STATE_CONNECTED;
        final RouteInfo changed = route;
        dispatch(new Event() {
            public void on(Registration r) {
                r.callback.onRouteChanged(MediaRouter.this, changed);
            }
        });
    }

    private interface Event {
        void on(Registration r);
    }

    private void dispatch(final Event event) {
        handler.post(new Runnable() {
            public void run() {
                for (Registration r : new ArrayList<>(callbacks)) event.on(r);
            }
        });
    }

    private static final class Registration {
        final Callback callback;
        MediaRouteSelector selector;
        int flags;

        Registration(Callback callback, MediaRouteSelector selector, int flags) {
            this.callback = callback;
            this.selector = selector;
            this.flags = flags;
        }

        boolean matches(RouteInfo route) {
            return selector == null || selector.matchesControlFilters(route.getControlFilters());
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {}

        public void onRouteSelected(MediaRouter router, RouteInfo route, int reason) {
            onRouteSelected(router, route);
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {}

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
            onRouteUnselected(router, route);
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {}

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {}

        public void onRouteChanged(MediaRouter router, RouteInfo route) {}
    }

    public static class RouteInfo {
        public static final int CONNECTION_STATE_DISCONNECTED = 0;
        public static final int CONNECTION_STATE_CONNECTING = 1;
        public static final int CONNECTION_STATE_CONNECTED = 2;

        private final MediaRouter router;
        private final String id;
        private final String name;
        private final String description;
        private final Bundle extras;
        private final List<IntentFilter> controlFilters;
        int connectionState = CONNECTION_STATE_DISCONNECTED;

        RouteInfo(MediaRouter router, String id, String name, String description, Bundle extras,
                  List<IntentFilter> controlFilters) {
            this.router = router;
            this.id = id;
            this.name = name;
            this.description = description;
            this.extras = extras;
            this.controlFilters = controlFilters;
        }

        public String getId() { return id; }

        public String getName() { return name; }

        public String getDescription() { return description; }

        public Bundle getExtras() { return extras; }

        public List<IntentFilter> getControlFilters() { return controlFilters; }

        public int getConnectionState() { return connectionState; }

        public boolean isDefault() { return this == router.defaultRoute; }

        public boolean isSelected() { return this == router.selectedRoute; }

        public void select() { router.selectRoute(this); }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", name=" + name + "}";
        }
    }
}
