/*
 * Stand-in for com.batch.android.BatchMessage (Batch push SDK, not served on Maven Central): an
 * in-app message held back while do-not-disturb is on.
 */
package com.batch.android;

public class BatchMessage {
}
