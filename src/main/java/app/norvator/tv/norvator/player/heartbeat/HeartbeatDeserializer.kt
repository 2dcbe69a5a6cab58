package app.norvator.tv.norvator.player.heartbeat

import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads a heartbeat answer: the next heartbeat's token and when it is due. An answer that lacks
 * either is a parse error, not a response with nulls in its non-null fields.
 */
class HeartbeatDeserializer : JsonDeserializer<HeartbeatResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HeartbeatResponse {
        val body = json.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw JsonParseException("Heartbeat answer is not an object")
        val token = body.get("heartbeatToken")?.takeUnless { it.isJsonNull }?.asString
            ?: throw JsonParseException("Heartbeat answer without heartbeatToken")
        val nextAfter = body.get("nextAfter")?.takeUnless { it.isJsonNull }?.asLong
            ?: throw JsonParseException("Heartbeat answer without nextAfter")
        return HeartbeatResponse(token, nextAfter)
    }
}
