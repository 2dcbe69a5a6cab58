/*
 * Builds consent data from a pair of consent properties and a JSON object of stored settings, and
 * returns null when the properties are absent.
 */
package mapping

import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import com.google.gson.JsonObject
import kotlin.Pair

class ConsentMapper {

    fun toConsentData(obj: Pair<ConsentProperties?, JsonObject?>): ConsentData? {
        // Example: an opt-in option whose setting key is missing from the JSON, or whose JSON is
        // null, maps to accept = false, while a stored true maps to accept = true.
        return obj.first?.let { properties ->
            ConsentData(
                label = properties.label,
                textLabel = properties.textLabel,
                options = properties.options.map {
                    // Options that are not opt-in count as accepted; opt-in ones read the stored setting.
                    Consent(
                        type = it,
                        accept = (if (it.optIn)
                            obj.second?.get(it.setting)?.asBoolean
                        else true) ?: false
                    )
                }
            )
        } ?: return null
    }
}
