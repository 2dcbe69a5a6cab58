package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Strings {
    public static int appName = com.example.tvlive.R.string.app_name;
}
