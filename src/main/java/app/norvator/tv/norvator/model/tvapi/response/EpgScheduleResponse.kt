package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * GET schedule: the whole answer is an object of channel id to that channel's programmes (a list
 * of assets); body holds it as it came.
 */
@JsonAdapter(EpgScheduleResponse.Deserializer::class)
data class EpgScheduleResponse(val body: JsonObject) {

    class Deserializer : JsonDeserializer<EpgScheduleResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?) =
            EpgScheduleResponse(if (json.isJsonObject) json.asJsonObject else JsonObject())
    }
}
