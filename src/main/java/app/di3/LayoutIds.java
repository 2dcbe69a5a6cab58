package app.di3;

/** Resource id values of layouts. */
public final class LayoutIds {
  /**
   * Static and not final, as in ViewIds. Every value here exceeds every view id, so none matches
   * one.
   */
  public static int layoutIda = 2131427346;
  public static int layoutIdb = 2131427349;
  public static int layoutIdc = 2131427350;
  public static int layoutIdd = 2131427387;
  public static int layoutIde = 2131427390;
  public static int layoutIdf = 2131427420;
}
