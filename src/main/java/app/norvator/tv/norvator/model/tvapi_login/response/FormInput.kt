package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.Serializable

/**
 * One input of a sign-in form: its label, a prefix shown before the value, whether it must be
 * filled, its key, type and preset value, the pattern a value must match, the keyboard mode, a
 * description and the key of the field it must equal (password repeat).
 */
data class FormInput(
    @SerializedName("label") val label: String?,
    @SerializedName("prefix") val prefix: String? = null,
    @SerializedName("required") val required: Boolean = false,
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: FormType?,
    @SerializedName("value") val value: String? = null,
    @JsonAdapter(RegexAdapter::class)
    @SerializedName("validationFormat") val validationFormat: Regex? = null,
    @SerializedName("mode") val mode: FormMode? = null,
    @SerializedName("descriptionLabel") val descriptionLabel: String? = null,
    @SerializedName("matchInput") val matchInput: String? = null
) : Serializable {

    val rule: Regex? get() = validationFormat

    /** The pattern travels as a string. */
    class RegexAdapter : TypeAdapter<Regex>() {
        override fun write(out: JsonWriter, value: Regex?) {
            if (value == null) out.nullValue() else out.value(value.pattern)
        }

        override fun read(reader: JsonReader): Regex? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return Regex(reader.nextString())
        }
    }
}
