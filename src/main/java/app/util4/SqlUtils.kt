package app.util4

/**
 * Builders of SQL fragments; values always go in as "?" parameters.
 */
object SqlUtils {

    /**
     * "column IN (?,?,?)" with one parameter per value, for example ("request_id", [a, b]) gives
     * "request_id IN (?,?)".
     */
    fun generateInStatement(column: String, values: Array<String>): String =
        values.joinToString(separator = ",", prefix = "$column IN (", postfix = ")") { "?" }
}
