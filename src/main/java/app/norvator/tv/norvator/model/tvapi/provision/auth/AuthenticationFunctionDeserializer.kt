package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a function's key as the server spells it ("login", "forgotPassword", "migratelogin" ...);
 * an unknown key gives null.
 */
class AuthenticationFunctionDeserializer : JsonDeserializer<AuthenticationFunction> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AuthenticationFunction? {
        val key = json?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        return AuthenticationFunction.values().firstOrNull { it.name.equals(key, ignoreCase = true) }
    }
}
