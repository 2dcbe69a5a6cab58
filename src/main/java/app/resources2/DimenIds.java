package app.resources2;

/**
 * Every field is static but not final. The values are therefore not compile-time constants: they
 * cannot label switch cases or appear in annotation arguments. Any code in the process may
 * overwrite one at run time, and all readers then see the new value. Each name maps to exactly one
 * fixed int, so two fields are never interchangeable even when their names differ only by a
 * trailing 0.
 */
public final class DimenIds {
    public static int resUpperA = 2131165332;
    public static int resUpperA0 = 2131166413;
    public static int resUpperB = 2131165387;
    public static int resUpperB0 = 2131166422;
    public static int resUpperC = 2131165388;
    public static int resUpperC0 = 2131166423;
    public static int resUpperD = 2131165389;
    public static int resUpperD0 = 2131166428;
    public static int resUpperE = 2131165405;
    public static int resUpperE0 = 2131166431;
    public static int resUpperF = 2131165413;
    public static int resUpperF0 = 2131166448;
    public static int resUpperG = 2131165417;
    public static int resUpperG0 = 2131166450;
    public static int resUpperH = 2131165472;
    public static int resUpperH0 = 2131166451;
    public static int resUpperI = 2131165473;
    public static int resUpperI0 = 2131166454;
    public static int resUpperJ = 2131165477;
    public static int resUpperJ0 = 2131166455;
    /**
     * From K onward the upper-case names have no 0-suffixed partner, unlike A through J.
     */
    public static int resUpperK = 2131165480;
    public static int resUpperL = 2131165481;
    public static int resUpperM = 2131165482;
    public static int resUpperN = 2131165483;
    public static int resUpperO = 2131165488;
    public static int resUpperP = 2131165505;
    public static int resUpperQ = 2131165544;
    public static int resUpperR = 2131165548;
    public static int resUpperS = 2131165553;
    public static int resUpperT = 2131165591;
    public static int resUpperU = 2131166023;
    public static int resUpperV = 2131166024;
    public static int resUpperW = 2131166026;
    public static int resUpperX = 2131166255;
    public static int resUpperY = 2131166273;
    public static int resUpperZ = 2131166288;
    /**
     * Every lower-case letter, A through Z, has both a base field and a 0-suffixed field with a
     * different value. Callers must pick the exact name they need.
     */
    public static int resLowerA = 2131165184;
    public static int resLowerA0 = 2131166291;
    public static int resLowerB = 2131165187;
    public static int resLowerB0 = 2131166296;
    public static int resLowerC = 2131165188;
    public static int resLowerC0 = 2131166297;
    public static int resLowerD = 2131165189;
    public static int resLowerD0 = 2131166298;
    public static int resLowerE = 2131165190;
    public static int resLowerE0 = 2131166299;
    public static int resLowerF = 2131165191;
    public static int resLowerF0 = 2131166300;
    public static int resLowerG = 2131165192;
    public static int resLowerG0 = 2131166301;
    public static int resLowerH = 2131165193;
    public static int resLowerH0 = 2131166302;
    public static int resLowerI = 2131165194;
    public static int resLowerI0 = 2131166312;
    public static int resLowerJ = 2131165195;
    public static int resLowerJ0 = 2131166321;
    public static int resLowerK = 2131165196;
    public static int resLowerK0 = 2131166328;
    public static int resLowerL = 2131165197;
    public static int resLowerL0 = 2131166331;
    public static int resLowerM = 2131165198;
    public static int resLowerM0 = 2131166333;
    public static int resLowerN = 2131165199;
    public static int resLowerN0 = 2131166337;
    public static int resLowerO = 2131165200;
    public static int resLowerO0 = 2131166366;
    public static int resLowerP = 2131165201;
    public static int resLowerP0 = 2131166367;
    public static int resLowerQ = 2131165286;
    public static int resLowerQ0 = 2131166370;
    public static int resLowerR = 2131165289;
    public static int resLowerR0 = 2131166371;
    public static int resLowerS = 2131165290;
    public static int resLowerS0 = 2131166372;
    public static int resLowerT = 2131165296;
    public static int resLowerT0 = 2131166373;
    public static int resLowerU = 2131165297;
    public static int resLowerU0 = 2131166392;
    public static int resLowerV = 2131165301;
    public static int resLowerV0 = 2131166401;
    public static int resLowerW = 2131165307;
    public static int resLowerW0 = 2131166405;
    public static int resLowerX = 2131165315;
    public static int resLowerX0 = 2131166408;
    public static int resLowerY = 2131165323;
    public static int resLowerY0 = 2131166410;
    public static int resLowerZ = 2131165328;
    public static int resLowerZ0 = 2131166412;
    public static int progressHeight = com.example.tvlive.R.dimen.progressHeight;
    public static int doubleProgressHeight = com.example.tvlive.R.dimen.doubleProgressHeight;
    public static int rowListCornerRadius = com.example.tvlive.R.dimen.rowListCornerRadius;
    public static int playerOverlayWidth = com.example.tvlive.R.dimen.playerOverlayWidth;
    public static int playerOverlayHeight = com.example.tvlive.R.dimen.playerOverlayHeight;
    public static int suffixEndPadding = com.example.tvlive.R.dimen.suffixEndPadding;
}
