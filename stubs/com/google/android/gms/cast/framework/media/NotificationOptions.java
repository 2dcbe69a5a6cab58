// Stand-in for com.google.android.gms.cast.framework.media.NotificationOptions (play-services-cast-framework, not served here).
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
    /**
     * Starts empty here; the library defaults to the toggle-playback and stop-casting actions,
     * with compat indices 0 and 1.
     */
    private List<String> actions = new ArrayList<>();
    private int[] compatActionIndices = new int[0];
    private String targetActivityClassName;

    public List<String> getActions() { return actions; }

    public int[] getCompatActionIndices() { return compatActionIndices; }

    public String getTargetActivityClassName() { return targetActivityClassName; }

    public static final class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            options.actions = new ArrayList<>(actions);
            options.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() { return options; }
    }
}
