/*
 * Sealed model of consent list rows: either a detailed consent entry with its status, or plain
 * text.
 */
package app.di.injection

sealed class ConsentRow {

    data class DetailedRow(
        val consentId: String,
        val settingId: String?,
        val text: String,
        val status: String
    ) : ConsentRow()

    data class Info(
        val text: String
    ) : ConsentRow()

}
