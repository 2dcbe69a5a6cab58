// Stand-in for androidx.mediarouter.media.MediaRouteSelector (androidx.mediarouter:mediarouter,
// not served here): the control categories a route must offer to be listed.
package androidx.mediarouter.media;

import android.content.IntentFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> categories;

    MediaRouteSelector(List<String> categories) {
        this.categories = Collections.unmodifiableList(new ArrayList<>(categories));
    }

    public List<String> getControlCategories() {
        return categories;
    }

    /** True when one of the route's control filters has one of the selector's categories. */
    public boolean matchesControlFilters(List<IntentFilter> filters) {
        if (categories.isEmpty()) return true;
        for (IntentFilter filter : filters) {
            for (String category : categories) {
                if (filter.hasCategory(category)) return true;
                // The Cast provider's routes take a cast category for any receiver app id
                // ("...CATEGORY_CAST/<app id>").
                int slash = category.indexOf('/');
                if (slash > 0 && filter.hasCategory(category.substring(0, slash))) return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (category == null) throw new IllegalArgumentException("category must not be null");
            if (!categories.contains(category)) categories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(categories);
        }
    }
}
