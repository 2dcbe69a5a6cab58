/*
 * Gathers colour resource ids in static fields so code can name a colour without importing the
 * app's R class; each field is set once, when ColorRes first initializes.
 */
package app.res.colors;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ColorRes {
    /**
     * Each field holds a resource id, not a colour value, so resolve it first, for example with
     * ContextCompat.getColor. The fields are not final, so a write to one changes what every later
     * reader gets.
     */
    public static int action_button_background = com.example.tvlive.R.color.action_button_background;
    public static int background = com.example.tvlive.R.color.background;
    public static int black = com.example.tvlive.R.color.black;
    public static int buttonBackgroundBrandColor = com.example.tvlive.R.color.buttonBackgroundBrandColor;
    public static int buttonTextBrandColor = com.example.tvlive.R.color.buttonTextBrandColor;
    public static int downloadPausedButton = com.example.tvlive.R.color.downloadPausedButton;
    public static int iconGrayActive = com.example.tvlive.R.color.iconGrayActive;
    public static int list_chevron_color = com.example.tvlive.R.color.list_chevron_color;
    public static int loginButtonInActive = com.example.tvlive.R.color.loginButtonInActive;
    public static int loginButtonTextInActive = com.example.tvlive.R.color.loginButtonTextInActive;
    public static int red = com.example.tvlive.R.color.red;
    public static int subtitleText = com.example.tvlive.R.color.subtitleText;
    public static int titleColor = com.example.tvlive.R.color.titleColor;
}
