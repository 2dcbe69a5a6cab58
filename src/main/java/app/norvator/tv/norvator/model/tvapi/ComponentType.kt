package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * The kind of a navigation component, as the provision's ui structure names it ("component").
 * The names without a serialized form are screens the app opens on its own.
 */
enum class ComponentType {
    @SerializedName("discovery") DISCOVERY,
    @SerializedName("library") LIBRARY,
    @SerializedName("search") SEARCH,
    @SerializedName("settings") SETTINGS,
    @SerializedName("more") MORE,
    @SerializedName("guide") GUIDE,
    @SerializedName("livetv") LIVETV,
    @SerializedName("collections") COLLECTIONS,
    @SerializedName("assets") ASSETS,
    @SerializedName("npvr") NPVR,
    @SerializedName("cast") CAST,
    @SerializedName("inbox") INBOX,
    @SerializedName("download") DOWNLOAD,
    @SerializedName("shorts") SHORTS,
    INBOX_DETAILS,
    DEVELOPER_INFORMATION,
    DOWNLOAD_QUALITY,
    LOGGED_DEVICES,
    MEMBERS_ON_LAUNCH,
    MOBILE_DATA,
    NAV_ASSETS_CONTENT,
    PACKAGE_LIST,
    PACKAGE_OFFER,
    PARENTAL_CONTROL,
    PARENTAL_GUIDANCE,
    STORAGE,
    OTHER
}
