/*
 * Holds the parsed migration reply; Gson fills the fields, and only the token is readable.
 */
package migration

import com.google.gson.annotations.SerializedName

internal class MigrationResponse {
    @SerializedName("result")
    private var result: String? = null

    @SerializedName("migrationToken")
    var migrationToken: String? = null
        private set
}
