/*
 * Carries the rows as string pairs, together with the string of the selected row.
 */
package details

class RowSelectionModel(
    val rows: List<Pair<String, String>>,
    val selectedRow: String
)
