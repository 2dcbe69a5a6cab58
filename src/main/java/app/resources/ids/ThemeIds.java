/*
 * Holds one int id, named for a theme, in a static field.
 */
package app.resources.ids;

public final class ThemeIds {
	public static int themeId = 2131231519;
}
