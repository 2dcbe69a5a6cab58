/*
 * Final class with no members and no behaviour; nothing in it runs.
 */
package com.batch.android.gesture;

public final class ReservedMarker {}
