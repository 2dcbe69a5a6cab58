/*
 * Turns a NorvatorError into user-facing text: toDisplayError picks a translation key, and
 * toDisplayMessage hands that key to a Translator.
 */
package app.di2

import app.norvator.tv.norvator.model.tvapi.NorvatorError

/**
 * A label wins. Without one, the raw message is used as the key when isInDebug is true, and
 * otherwise a generic key marked useRaw.
 */
fun NorvatorError.toDisplayError(isInDebug: Boolean): TranslatableText {
    return if (label == null) {
        if (isInDebug) {
            TranslatableText(translationKey = message, useRaw = false)
        } else {
            TranslatableText(translationKey = "sg.ui.error.something.wrong", useRaw = true)
        }
    } else {
        TranslatableText(translationKey = label!!, useRaw = false)
    }
}

fun NorvatorError.toDisplayMessage(translator: Translator, isInDebug: Boolean): String {
    val error = toDisplayError(isInDebug)
    // useRaw keys are translated without the error's userCode or labelParams.
    return if (error.useRaw) {
        translator.translateArgs(error.translationKey)
    } else {
        translator.translateWithCodeList(error.translationKey, userCode, labelParams.orEmpty())
    }
}
