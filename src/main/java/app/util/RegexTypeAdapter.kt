/*
 * Writes a Regex as its pattern string, or as JSON null, and reads a JSON string back into a
 * Regex.
 */
package app.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

object RegexTypeAdapter : TypeAdapter<Regex>() {
    override fun write(out: JsonWriter, value: Regex?) {
        value?.pattern?.let(out::value) ?: out.nullValue()
    }

    override fun read(input: JsonReader) = input.nextString().toRegex()
}
