/*
 * Returns the display text for a layer and can memoize results by source string. When cacheText is
 * set, getCachedText first checks the map. Otherwise it calls resolveText, which by default calls
 * formatText and returns the input unchanged.
 */
package app.ui;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.Map;

public class CachingTextProvider {
    private boolean cacheText;
    private Map<String, String> stringMap;
    @Nullable private LottieAnimationView animationView;
    @Nullable private LottieDrawable drawable;
    public String formatText(String text) {
        return text;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final String getCachedText(String layerName, String sourceText) {
        // The cache key is only sourceText, so the same text in two different layers shares one
        // entry.
        if (cacheText && stringMap.containsKey(sourceText)) {
            return stringMap.get(sourceText);
        }
        String formattedText = resolveText(layerName, sourceText);
        if (cacheText) {
            stringMap.put(sourceText, formattedText);
        }
        return formattedText;
    }

    public String resolveText(String layerName, String sourceText) {
        return formatText(sourceText);
    }
}
