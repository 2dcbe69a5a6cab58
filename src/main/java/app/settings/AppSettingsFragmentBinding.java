/*
 * Binds the app settings layout: inflate() creates the view tree and can attach it to a parent,
 * and bind() looks up the two required LinearLayouts and wraps them with the ScrollView root.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import com.example.tvlive.R;

/** View binding of res/layout/app_settings_fragment.xml, as the view-binding generator writes it. */
public final class AppSettingsFragmentBinding implements ViewBinding {
    private final ScrollView rootView;

    public final LinearLayout legalLinks;

    public final LinearLayout menuContainer;

    private AppSettingsFragmentBinding(ScrollView rootView, LinearLayout legalLinks, LinearLayout menuContainer) {
        this.rootView = rootView;
        this.legalLinks = legalLinks;
        this.menuContainer = menuContainer;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static AppSettingsFragmentBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams from a container.
        return inflate(inflater, null, false);
    }

    public static AppSettingsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the view itself, so the root handed to bind()
        // is the layout's ScrollView and not the parent; when attachToParent is true, parent must
        // be non-null.
        View root = inflater.inflate(R.layout.app_settings_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppSettingsFragmentBinding bind(View rootView) {
        LinearLayout legalLinks = rootView.findViewById(R.id.legal_links);
        LinearLayout menuContainer = rootView.findViewById(R.id.menu_container);
        // If both views are missing, the message names legal_links, the one checked first.
        if (legalLinks == null || menuContainer == null) {
            throw new NullPointerException("Missing required view in app_settings_fragment: "
                    + rootView.getResources().getResourceName(legalLinks == null ? R.id.legal_links : R.id.menu_container));
        }
        // The cast throws ClassCastException when the root is not a ScrollView.
        return new AppSettingsFragmentBinding((ScrollView) rootView, legalLinks, menuContainer);
    }
}
