// Stand-in for androidx.webkit:webkit (WebViewFeature), which is not served on Maven Central.
// A feature counts as supported when the framework's WebView API has it: force dark from API 29.
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return FORCE_DARK.equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
