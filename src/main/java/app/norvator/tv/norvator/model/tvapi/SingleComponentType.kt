/*
 * Lists the single-component kinds a response can name, and Gson maps each snake_case string to
 * its constant through @SerializedName.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class SingleComponentType {
    @SerializedName("developer_information") DEVELOPER_INFORMATION,
    @SerializedName("logged_devices") LOGGED_DEVICES,
    @SerializedName("mobile_data") MOBILE_DATA,
    @SerializedName("parental_control") PARENTAL_CONTROL,
    @SerializedName("parental_guidance") PARENTAL_GUIDANCE,
    @SerializedName("pick_n_mix") PICK_N_MIX,
    @SerializedName("pick_n_mix_overview") PICK_N_MIX_OVERVIEW,
    @SerializedName("nav_assets_content") NAV_ASSETS_CONTENT,
    @SerializedName("package_list") PACKAGE_LIST,
    @SerializedName("package_offer") PACKAGE_OFFER,
    @SerializedName("storage") STORAGE,
    @SerializedName("inbox_details") INBOX_DETAILS,
    @SerializedName("download_quality") DOWNLOAD_QUALITY,
    @SerializedName("members_on_launch") MEMBERS_ON_LAUNCH,
    @SerializedName("start") START,
    /**
     * The trailing semicolon closes the constant list, so members could be added after it.
     */
    ;
}
