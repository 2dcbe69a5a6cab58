package app.merge

import org.json.JSONArray
import org.json.JSONObject

/**
 * Deep merge of two JSON objects (the provision and the device profile): the second one's values
 * win; how arrays and nested objects found in both are combined follows the two strategies.
 */
class ArrayMergeConfig(
    private val arrayStrategy: ArrayMergeStrategy,
    private val objectStrategy: ObjectMergeStrategy,
) {
    enum class ArrayMergeStrategy {
        /** An array in the second object replaces the first one's. */
        REPLACE_ARRAY
    }

    enum class ObjectMergeStrategy {
        /** Objects found in both are merged key by key, recursively. */
        MERGE_OBJECT
    }

    /** A new object; neither input is changed. A null input counts as an empty object. */
    fun merge(base: JSONObject?, override: JSONObject?): JSONObject {
        val result = JSONObject(base?.toString() ?: "{}")
        override ?: return result
        for (key in override.keys()) {
            val value = override.get(key)
            val current = result.opt(key)
            result.put(key, when {
                value is JSONObject && current is JSONObject && objectStrategy == ObjectMergeStrategy.MERGE_OBJECT ->
                    merge(current, value)
                value is JSONArray && arrayStrategy == ArrayMergeStrategy.REPLACE_ARRAY -> value
                else -> value
            })
        }
        return result
    }
}
