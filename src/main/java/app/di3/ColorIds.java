package app.di3;

public final class ColorIds {
  /**
   * Non-final, so each use reads the current field and a change reaches every reader.
   */
  public static int colorIdOne = 2131099697;
  public static int colorIdTwo = 2131099754;
  public static int colorIdThree = 2131099829;
  public static int colorIdFour = 2131100551;
  public static int colorIdFive = 2131100588;
  public static int colorIdSix = 2131100630;
  public static int colorIdSeven = 2131100631;
}
