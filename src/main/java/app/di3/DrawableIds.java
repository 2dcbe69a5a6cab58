package app.di3;

/**
 * Fields are non-final, so uses read them at run time. Ids are not evenly spaced, so none can be
 * derived from another by a letter offset: drawableIdUpperJ is 2131231105 but drawableIdUpperK is
 * 2131231332.
 */
public final class DrawableIds {
  public static int drawableIdUpperA = 2131231096;
  /**
   * Declared beside drawableIdUpperA, but its value 2131231638 sits one past drawableIdLowerZAlt,
   * 2131231637, the highest in the class.
   */
  public static int drawableIdUpperAAlt = 2131231638;
  public static int drawableIdUpperB = 2131231097;
  public static int drawableIdUpperC = 2131231098;
  public static int drawableIdUpperD = 2131231099;
  public static int drawableIdUpperE = 2131231100;
  public static int drawableIdUpperF = 2131231101;
  public static int drawableIdUpperG = 2131231102;
  public static int drawableIdUpperH = 2131231103;
  public static int drawableIdUpperI = 2131231104;
  public static int drawableIdUpperJ = 2131231105;
  public static int drawableIdUpperK = 2131231332;
  public static int drawableIdUpperL = 2131231353;
  public static int drawableIdUpperM = 2131231356;
  public static int drawableIdUpperN = 2131231370;
  public static int drawableIdUpperO = 2131231459;
  public static int drawableIdUpperP = 2131231460;
  public static int drawableIdUpperQ = 2131231461;
  public static int drawableIdUpperR = 2131231462;
  public static int drawableIdUpperS = 2131231463;
  public static int drawableIdUpperT = 2131231464;
  public static int drawableIdUpperU = 2131231465;
  public static int drawableIdUpperV = 2131231466;
  public static int drawableIdUpperW = 2131231467;
  public static int drawableIdUpperX = 2131231468;
  public static int drawableIdUpperY = 2131231469;
  public static int drawableIdUpperZ = 2131231470;

  /**
   * drawableIdLowerA is 2131230876 and drawableIdLowerB 2131230945; values rise by one only from
   * drawableIdLowerC, 2131230951, to drawableIdLowerS, 2131230967.
   */
  public static int drawableIdLowerA = 2131230876;
  public static int drawableIdLowerAAlt = 2131231471;
  public static int drawableIdLowerB = 2131230945;
  public static int drawableIdLowerBAlt = 2131231472;
  public static int drawableIdLowerC = 2131230951;
  public static int drawableIdLowerCAlt = 2131231473;
  public static int drawableIdLowerD = 2131230952;
  public static int drawableIdLowerDAlt = 2131231474;
  public static int drawableIdLowerE = 2131230953;
  public static int drawableIdLowerEAlt = 2131231475;
  public static int drawableIdLowerF = 2131230954;
  /**
   * The Alt ids step by one only from drawableIdLowerAAlt to drawableIdLowerEAlt and from
   * drawableIdLowerKAlt to drawableIdLowerZAlt; drawableIdLowerFAlt jumps to 2131231511.
   */
  public static int drawableIdLowerFAlt = 2131231511;
  public static int drawableIdLowerG = 2131230955;
  public static int drawableIdLowerGAlt = 2131231512;
  public static int drawableIdLowerH = 2131230956;
  public static int drawableIdLowerHAlt = 2131231581;
  public static int drawableIdLowerI = 2131230957;
  public static int drawableIdLowerIAlt = 2131231584;
  public static int drawableIdLowerJ = 2131230958;
  public static int drawableIdLowerJAlt = 2131231600;
  public static int drawableIdLowerK = 2131230959;
  public static int drawableIdLowerKAlt = 2131231622;
  public static int drawableIdLowerL = 2131230960;
  public static int drawableIdLowerLAlt = 2131231623;
  public static int drawableIdLowerM = 2131230961;
  public static int drawableIdLowerMAlt = 2131231624;
  public static int drawableIdLowerN = 2131230962;
  public static int drawableIdLowerNAlt = 2131231625;
  public static int drawableIdLowerO = 2131230963;
  public static int drawableIdLowerOAlt = 2131231626;
  public static int drawableIdLowerP = 2131230964;
  public static int drawableIdLowerPAlt = 2131231627;
  public static int drawableIdLowerQ = 2131230965;
  public static int drawableIdLowerQAlt = 2131231628;
  public static int drawableIdLowerR = 2131230966;
  public static int drawableIdLowerRAlt = 2131231629;
  public static int drawableIdLowerS = 2131230967;
  public static int drawableIdLowerSAlt = 2131231630;
  /**
   * A second run starts here: drawableIdLowerT to drawableIdLowerZ are 2131231089 to 2131231095,
   * and drawableIdUpperA follows at 2131231096.
   */
  public static int drawableIdLowerT = 2131231089;
  public static int drawableIdLowerTAlt = 2131231631;
  public static int drawableIdLowerU = 2131231090;
  public static int drawableIdLowerUAlt = 2131231632;
  public static int drawableIdLowerV = 2131231091;
  public static int drawableIdLowerVAlt = 2131231633;
  public static int drawableIdLowerW = 2131231092;
  public static int drawableIdLowerWAlt = 2131231634;
  public static int drawableIdLowerX = 2131231093;
  public static int drawableIdLowerXAlt = 2131231635;
  public static int drawableIdLowerY = 2131231094;
  public static int drawableIdLowerYAlt = 2131231636;
  public static int drawableIdLowerZ = 2131231095;
  public static int drawableIdLowerZAlt = 2131231637;
  public static int notificationIcon = com.example.tvlive.R.drawable.notification_icon;
}
