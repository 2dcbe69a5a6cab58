/*
 * Gson-mapped holder for the "msisdnToken" JSON value, which defaults to an empty string.
 */
package app.norvator.tv.norvator.model

import com.google.gson.annotations.SerializedName

class MsisdnToken(
    @SerializedName("msisdnToken")
    var msisdnToken: String? = ""
)
