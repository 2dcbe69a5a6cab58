/*
 * Holds int resource identifiers in public static fields: a run of literal values, then fields
 * copied from R.style when the class initializes. None of them is final, so any code can overwrite
 * them. They are also not compile-time constants, so they cannot be switch case labels, and each
 * read returns whatever was last assigned.
 */
package app.di3;

public final class StringIds {
  /**
   * The literal values rise strictly in declaration order, from 2132017155 here to 2132018629 in
   * stringIdU, so no two of them are equal.
   */
  public static int stringIdA  = 2132017155;

  public static int stringIdB  = 2132017451;

  public static int stringIdC  = 2132017458;

  public static int stringIdD  = 2132017470;

  public static int stringIdE  = 2132017471;

  public static int stringIdF  = 2132017496;

  public static int stringIdG  = 2132017499;

  public static int stringIdH  = 2132017507;

  public static int stringIdI  = 2132017575;

  public static int stringIdJ  = 2132017657;

  public static int stringIdK  = 2132017658;

  public static int stringIdL  = 2132017917;

  public static int stringIdM  = 2132017922;

  public static int stringIdN  = 2132017923;

  public static int stringIdO  = 2132017931;

  public static int stringIdP  = 2132018184;

  public static int stringIdQ  = 2132018190;

  public static int stringIdR  = 2132018192;

  public static int stringIdS  = 2132018596;

  public static int stringIdT  = 2132018624;

  public static int stringIdU  = 2132018629;

    /**
     * Despite the class name, these fields take style values from R.style, read when the class
     * initializes.
     */
    public static int alertDialogTheme = com.example.tvlive.R.style.alertDialogTheme;
    public static int bottomSheetTheme = com.example.tvlive.R.style.bottomSheetTheme;
    public static int downloadQualityDialogTheme = com.example.tvlive.R.style.downloadQualityDialogTheme;
    public static int related_row_button = com.example.tvlive.R.style.related_row_button;
    public static int seasonTab = com.example.tvlive.R.style.seasonTab;
    public static int textItemStyle = com.example.tvlive.R.style.textItemStyle;
    public static int titleTextAppearance = com.example.tvlive.R.style.titleTextAppearance;
    public static int toolbarTitleAppearance = com.example.tvlive.R.style.toolbarTitleAppearance;
    public static int toolbarTitleStartAppearance = com.example.tvlive.R.style.toolbarTitleStartAppearance;
    public static int toolbarTitleStyle = com.example.tvlive.R.style.toolbarTitleStyle;
}
