/*
 * Holds resource ids as public static int fields so other code can reach them through one class;
 * six carry fixed literal numbers and the rest are read from the generated R class.
 */
package app.di3;

/** Resource id values of layouts. */
public final class LayoutIds {
  /**
   * None of these fields are final, so any code may reassign them at run time and every later
   * reader then sees the new value.
   */
  public static int layoutIda = 2131427346;
  public static int layoutIdb = 2131427349;
  public static int layoutIdc = 2131427350;
  public static int layoutIdd = 2131427387;
  public static int layoutIde = 2131427390;
  public static int layoutIdf = 2131427420;

    /**
     * From here on, each value is taken from R as the class initializes, so it follows the ids of
     * the build being run.
     */
    public static int FRAGMENT_PACKAGE_OFFER = com.example.tvlive.R.layout.fragment_package_offer;
    public static int carouselItem = com.example.tvlive.R.layout.carousel_item;
    public static int detailsHeader = com.example.tvlive.R.layout.details_header;
    public static int details_action = com.example.tvlive.R.layout.details_action;
    public static int dialog_debug = com.example.tvlive.R.layout.dialog_debug;
    public static int downloadProgressView = com.example.tvlive.R.layout.download_progress_view;
    public static int formCheckbox = com.example.tvlive.R.layout.form_checkbox;
    public static int formLink = com.example.tvlive.R.layout.form_link;
    public static int formMessage = com.example.tvlive.R.layout.form_message;
    public static int formResendButton = com.example.tvlive.R.layout.form_resend_button;
    public static int formSubmitButton = com.example.tvlive.R.layout.form_submit_button;
    public static int formTextInput = com.example.tvlive.R.layout.form_text_input;
    public static int imageWallRow = com.example.tvlive.R.layout.image_wall_row;
    public static int loadingDialog = com.example.tvlive.R.layout.loading_dialog;
    public static int playback_menu_i = com.example.tvlive.R.layout.playback_menu_i;
    public static int regionItem = com.example.tvlive.R.layout.region_item;
    public static int regionSelector = com.example.tvlive.R.layout.region_selector;
    public static int section_view = com.example.tvlive.R.layout.section_view;
    /**
     * This one reads R.integer rather than R.layout, so it is an integer resource id and must not
     * be inflated as a layout.
     */
    public static int transitionDuration = com.example.tvlive.R.integer.transitionDuration;
    public static int view_environment_info = com.example.tvlive.R.layout.view_environment_info;
}
