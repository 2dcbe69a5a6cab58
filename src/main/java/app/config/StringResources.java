/*
 * Exposes one string resource id from app.R as a mutable static int.
 */
package app.config;

import app.R;

public final class StringResources {
    public static int stringId = R.string.allow_push_title;
}
