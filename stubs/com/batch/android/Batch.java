/*
 * Stand-in for com.batch.android.Batch (the Batch push SDK, not served on Maven Central). Keeps what
 * the app sets (API key, opt-in, do-not-disturb, identity, profile attributes, tracked events,
 * notification colour and icon) in memory; nothing is sent anywhere.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Batch {
    private static String apiKey;
    private static boolean optedOut;

    private Batch() {}

    public static void start(String key) {
        apiKey = key;
    }

    public static void optIn(Context context) {
        optedOut = false;
    }

    public static void optOut(Context context) {
        optedOut = true;
    }

    public static boolean isOptedOut(Context context) {
        return optedOut;
    }

    /**
     * Does nothing in this stub; in the SDK it starts Batch's session for the activity.
     */
    public static void onStart(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    public static void onNewIntent(Activity activity, Intent intent) {}

    public static final class Push {
        private static int notificationsColor;
        private static int smallIconResourceId;

        private Push() {}

        /** A Batch push carries Batch's payload key in its data. */
        public static boolean isBatchPush(RemoteMessage message) {
            return message != null && message.getData().containsKey("com.batch");
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static void setSmallIconResourceId(int resourceId) {
            smallIconResourceId = resourceId;
        }
    }

    public static final class Messaging {
        private static boolean doNotDisturb;
        private static BatchMessage pendingMessage;

        private Messaging() {}

        public static boolean isDoNotDisturbEnabled() {
            return doNotDisturb;
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturb = enabled;
        }

        /**
         * Always gives null here, since nothing sets pendingMessage; the SDK returns the message
         * held back while do-not-disturb was on.
         */
        public static BatchMessage popPendingMessage() {
            BatchMessage message = pendingMessage;
            pendingMessage = null;
            return message;
        }

        /**
         * Shows nothing in this stub, unlike the SDK, which displays the message.
         */
        public static void show(Context context, BatchMessage message) {}
    }

    public static final class User {
        private static final String INSTALLATION_ID = UUID.randomUUID().toString();

        private User() {}

        public static String getInstallationID() {
            return INSTALLATION_ID;
        }
    }

    public static final class Profile {
        private static String customUserId;
        private static final Map<String, String> attributes = new HashMap<>();
        private static final List<String> events = new ArrayList<>();

        private Profile() {}

        public static void identify(String userId) {
            customUserId = userId;
        }

        public static BatchProfileAttributeEditor editor() {
            return new BatchProfileAttributeEditor(attributes);
        }

        public static void trackEvent(String name, BatchEventAttributes attributes) {
            events.add(name);
        }
    }
}
