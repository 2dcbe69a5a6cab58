/*
 * Stand-in for com.batch.android.BatchEventAttributes (Batch push SDK, not served on Maven
 * Central): the attributes of a tracked event.
 */
package com.batch.android;

import java.util.HashMap;
import java.util.Map;

public class BatchEventAttributes {
    private final Map<String, String> values = new HashMap<>();

    public BatchEventAttributes put(String key, String value) {
        values.put(key, value);
        return this;
    }
}
