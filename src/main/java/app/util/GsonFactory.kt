/*
 * Supplies a Gson that reads and writes Regex through RegexTypeAdapter, and merge settings that
 * replace arrays whole while merging objects.
 */
package app.util

import app.merge.ArrayMergeConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonFactory {

    fun createGson(): Gson = GsonBuilder()
            .registerTypeAdapter(Regex::class.java, RegexTypeAdapter)
            .create()

    fun createMergeOptions(): ArrayMergeConfig = ArrayMergeConfig(
        ArrayMergeConfig.ArrayMergeStrategy.REPLACE_ARRAY,
        ArrayMergeConfig.ObjectMergeStrategy.MERGE_OBJECT
    )
}
