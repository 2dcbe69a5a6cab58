/*
 * Pairs int arrays of attribute identifiers with int index fields whose values are positions in
 * those arrays. The first part holds three literal arrays, each followed by one index field per
 * element counting from zero. The second part copies arrays and indices from R.styleable when the
 * class initializes. All fields are public, static and non-final, so any code can change both the
 * array references and their elements.
 */
package app.di3;

public final class Styleables {
  /**
   * Two entries, matched by attrIndexB (0) and attrIndexC (1). The entries of each literal array
   * are listed in ascending order.
   */
  public static int[] attrSetA = new int[] {
      2130969397, 
      2130969675
    };

  public static int attrIndexB = 0;

  public static int attrIndexC = 1;

  /**
   * Seven entries, with attrIndexE through attrIndexK running 0 to 6, one per position. Adding or
   * removing an entry shifts every later position, so the index values must change with it.
   */
  public static int[] attrSetD = new int[] {
      2130968886, 
      2130969479, 
      2130969487, 
      2130969831, 
      2130969937, 
      2130969955, 
      2130970056
    };

  public static int attrIndexE = 0;

  public static int attrIndexF = 1;

  public static int attrIndexG = 2;

  public static int attrIndexH = 3;

  public static int attrIndexI = 4;

  public static int attrIndexJ = 5;

  public static int attrIndexK = 6;

  /**
   * Nine entries, covered by attrIndexM (0) through attrIndexU (8). An index of 9 would throw
   * ArrayIndexOutOfBoundsException.
   */
  public static int[] attrSetL = new int[] {
      2130968686, 
      2130969221, 
      2130969294, 
      2130969759, 
      2130969761, 
      2130969767, 
      2130969838, 
      2130969849, 
      2130969991
    };

  public static int attrIndexM = 0;

  public static int attrIndexN = 1;

  public static int attrIndexO = 2;

  public static int attrIndexP = 3;

  public static int attrIndexQ = 4;

  public static int attrIndexR = 5;

  public static int attrIndexS = 6;

  public static int attrIndexT = 7;

  public static int attrIndexU = 8;

    /**
     * Assigning an array copies only the reference, so PrefixEditText and the other int[] fields
     * below are the same array objects that R.styleable holds. Writing an element through either
     * name changes both.
     */
    public static int[] PrefixEditText = com.example.tvlive.R.styleable.PrefixEditText;
    public static int PrefixEditText_prefix = com.example.tvlive.R.styleable.PrefixEditText_prefix;
    public static int[] circleProgressBar = com.example.tvlive.R.styleable.circleProgressBar;
    public static int circleProgressBarAnimDuration = com.example.tvlive.R.styleable.circleProgressBar_animDuration;
    public static int circleProgressBarArcColor = com.example.tvlive.R.styleable.circleProgressBar_arcColor;
    public static int circleProgressBarMaxValue = com.example.tvlive.R.styleable.circleProgressBar_maxValue;
    public static int circleProgressBarStrokeWidth = com.example.tvlive.R.styleable.circleProgressBar_strokeWidth;
    public static int circleProgressBarTextColor = com.example.tvlive.R.styleable.circleProgressBar_textColor;
    public static int circleProgressBarTextSize = com.example.tvlive.R.styleable.circleProgressBar_textSize;
    public static int circleProgressBarValue = com.example.tvlive.R.styleable.circleProgressBar_value;
    public static int[] ratioLayout = com.example.tvlive.R.styleable.ratioLayout;
    public static int ratioLayoutLock = com.example.tvlive.R.styleable.ratioLayout_lock;
    public static int ratioLayoutRatio = com.example.tvlive.R.styleable.ratioLayout_ratio;
    /**
     * This is a separate field from ViewIds2.settingsItemView: that one is a single int taken from
     * R.layout, while this one is an array.
     */
    public static int[] settingsItemView = com.example.tvlive.R.styleable.settingsItemView;
    public static int settingsItemViewBadgeSummary = com.example.tvlive.R.styleable.settingsItemView_badgeSummary;
    public static int settingsItemViewIconCode = com.example.tvlive.R.styleable.settingsItemView_iconCode;
    public static int settingsItemViewLabel = com.example.tvlive.R.styleable.settingsItemView_label;
    public static int settingsItemViewShowChevron = com.example.tvlive.R.styleable.settingsItemView_showChevron;
    public static int settingsItemViewShowDivider = com.example.tvlive.R.styleable.settingsItemView_showDivider;
    public static int settingsItemViewShowSwitch = com.example.tvlive.R.styleable.settingsItemView_showSwitch;
    public static int settingsItemViewSubtitle = com.example.tvlive.R.styleable.settingsItemView_subtitle;
    public static int settingsItemViewSummary = com.example.tvlive.R.styleable.settingsItemView_summary;
    public static int settingsItemViewTitle = com.example.tvlive.R.styleable.settingsItemView_title;


}
