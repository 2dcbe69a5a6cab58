/*
 * Holds the localized labels for the actions on a details screen, all resolved once from a
 * Translator by the secondary constructor. Bookmark and reminder each have a plain label and a
 * private added-state label, and callers pick one by passing the current state to the matching
 * getter.
 */
package details

import app.di2.Translator

data class DetailsActionModel(
    val bookmarkLabel: String,
    private val bookmarkAddedLabel: String,
    val recordLabel: String,
    val recordAddedLabel: String,
    val reminderLabel: String,
    private val reminderAddedLabel: String,
    val trailerLabel: String,
    val removeLabel: String,
    val downloadLabel: String
) {

    constructor(translator: Translator) : this(
        translator.translateArgs("sg.ui.action.bookmark"),
        translator.translateArgs("sg.ui.status.added"),
        translator.translateArgs("sg.ui.action.record"),
        translator.translateArgs("sg.ui.status.scheduled"),
        translator.translateArgs("sg.ui.action.reminder"),
        translator.translateArgs("sg.ui.status.set"),
        translator.translateArgs("sg.ui.action.trailer"),
        translator.translateArgs("sg.ui.action.remove"),
        translator.translateArgs("sg.ui.action.download")
    )

    /**
     * For example, true returns the translated status text for an added bookmark, and false
     * returns the bookmark action text.
     */
    fun getBookmarkLabel(isAdded: Boolean) = if (isAdded) bookmarkAddedLabel else bookmarkLabel

    fun getReminderLabel(isAdded: Boolean) = if (isAdded) reminderAddedLabel else reminderLabel
}
