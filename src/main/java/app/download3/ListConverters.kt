/*
 * Converts nullable string lists to and from one comma-joined string for Room columns.
 */
package app.download3

import androidx.room.TypeConverter

class ListConverters {
    @TypeConverter
    fun splitList(stringListString: String?): List<String>? {
        // An empty string maps to an empty list rather than [""].
        if (stringListString?.isEmpty() == true) return emptyList()
        return stringListString?.split(",")?.map { it }
    }

    @TypeConverter
    fun joinList(stringList: List<String>?): String? {
        return stringList?.joinToString(",")
    }
}
