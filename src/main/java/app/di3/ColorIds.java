/*
 * Holds color ids as public static ints: seven fields set from literals, and six assigned from the
 * same-named members of R.color when the class initializes.
 */
package app.di3;

public final class ColorIds {
  public static int colorIdOne = 2131099697;
  public static int colorIdTwo = 2131099754;
  public static int colorIdThree = 2131099829;
  public static int colorIdFour = 2131100551;
  public static int colorIdFive = 2131100588;
  public static int colorIdSix = 2131100630;
  public static int colorIdSeven = 2131100631;

    /**
     * Because these fields are not final, other classes read them at run time instead of copying
     * the value in at compile time, so a reassignment anywhere changes what later reads return.
     */
    public static int circleProgressArcColor = com.example.tvlive.R.color.circleProgressArcColor;
    public static int highlightedButtonBackground = com.example.tvlive.R.color.highlightedButtonBackground;
    public static int highlightedButtonText = com.example.tvlive.R.color.highlightedButtonText;
    public static int notificationColor = com.example.tvlive.R.color.notificationColor;
    public static int passwordToggleTint = com.example.tvlive.R.color.passwordToggleTint;
    public static int selectableTextColor = com.example.tvlive.R.color.selectableTextColor;
}
