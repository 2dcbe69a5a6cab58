/*
 * Exposes two layout ids under plain static names, each read from the app's R class.
 */
package tv.norvator.norvator_components;

/**
 * The components' layout ids (res/layout).
 */
public final class LayoutRes {
    public static int showcase_bubble = com.example.tvlive.R.layout.showcase_bubble;
    public static int showcase_container = com.example.tvlive.R.layout.showcase_container;
}
