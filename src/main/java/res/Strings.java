package res;

/**
 * String resource ids read by name.
 */
public final class Strings {
  public static int appName = com.example.tvlive.R.string.app_name;
}
