package details

/**
 * A plain class, not a data class, so two instances compare by identity.
 */
class RowSelectionModel(
    private val rows: List<Pair<String, String>>,
    private val selectedRow: String
) {
    fun getRows() = rows

    fun getSelectedRow() = selectedRow
}
