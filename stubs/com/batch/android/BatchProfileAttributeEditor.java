/*
 * Stand-in for com.batch.android.BatchProfileAttributeEditor (Batch push SDK, not served on Maven
 * Central): collects attributes and writes them to the profile on save().
 */
package com.batch.android;

import java.util.HashMap;
import java.util.Map;

public class BatchProfileAttributeEditor {
    private final Map<String, String> profile;
    private final Map<String, String> pending = new HashMap<>();

    BatchProfileAttributeEditor(Map<String, String> profile) {
        this.profile = profile;
    }

    public BatchProfileAttributeEditor setAttribute(String key, String value) {
        pending.put(key, value);
        return this;
    }

    public void save() {
        profile.putAll(pending);
        pending.clear();
    }
}
