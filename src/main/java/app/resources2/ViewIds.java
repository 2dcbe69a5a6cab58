package app.resources2;

/**
 * Static, non-final ints. They cannot label switch cases and can be reassigned at run time.
 */
public final class ViewIds {
    /**
     * Values rise strictly from A to U, so sorting by value keeps name order.
     */
    public static int viewIdA = 2131361987;
    public static int viewIdB = 2131361988;
    public static int viewIdC = 2131362137;
    public static int viewIdD = 2131362362;
    public static int viewIdE = 2131362440;
    public static int viewIdF = 2131362441;
    public static int viewIdG = 2131362545;
    public static int viewIdH = 2131362583;
    public static int viewIdI = 2131362736;
    public static int viewIdJ = 2131362812;
    public static int viewIdK = 2131362813;
    public static int viewIdL = 2131362880;
    public static int viewIdM = 2131362903;
    public static int viewIdN = 2131363056;
    public static int viewIdO = 2131363058;
    public static int viewIdP = 2131363182;
    public static int viewIdQ = 2131363198;
    public static int viewIdR = 2131363210;
    public static int viewIdS = 2131363211;
    public static int viewIdT = 2131363260;
    public static int viewIdU = 2131363261;
    public static int nonHideableSuffixText = com.example.tvlive.R.id.nonHideableSuffixText;
    public static int ProgressButton_textView = com.example.tvlive.R.id.ProgressButton_textView;
    public static int ProgressButton_progress = com.example.tvlive.R.id.ProgressButton_progress;
}
