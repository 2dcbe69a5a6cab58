/*
 * Holds two int ids named for a dialog's cancel and confirm buttons.
 */
package app.resources.ids;

public final class DialogIds {
	public static int cancelButtonId = 2131362853;
	public static int confirmButtonId = 2131362854;
}
