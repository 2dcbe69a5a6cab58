package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One consent the provision asks for. optIn options are off until the user agrees; setting names
 * the user setting that holds the answer.
 */
data class ConsentOption(
    @SerializedName("id") val id: String,
    @SerializedName("setting") val setting: String?,
    @SerializedName("optIn") val optIn: Boolean,
    @SerializedName("label") val label: String?,
    @SerializedName("textLabel") val textLabel: String?,
    @SerializedName("optOutConfirmLabel") val optOutConfirmLabel: String?
) : Serializable
