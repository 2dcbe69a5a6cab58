/*
 * Extension helpers for display and error text. Error codes are normalised so every appended code
 * carries ANDROID_PREFIX, whether or not the caller already added it. Other helpers cap
 * comma-joined lists by length, strip numbered placeholders, insert a language code, apply spans,
 * wrap long lines on tablets and find a last word.
 */
package app.norvator.tv.norvator.model.extensions

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

val String.urlSafeAsNormal: String
    get() {
        // converts url safe base64 characters back to normal base64 ones
        return replace("-", "+").replace("_", "/")
    }

const val ANDROID_PREFIX = "A"
private const val ERROR_CODE_FORMAT = " (%s)"
private const val ERROR_CODE_FORMAT_WITH_PREFIX = " ($ANDROID_PREFIX%s)"

val String.withAndroidPrefix: String
    get() =
        if (startsWith(ANDROID_PREFIX))
            this
        else
            "$ANDROID_PREFIX$this"

fun String.appendToErrorCode(errorCode: String?): String =
        if (errorCode.isNullOrBlank())
            this
        else
            "$this${errorCode.errorCodeFormat}"

/**
 * Both branches give the same shape: "A12" formats to " (A12)", which is then reused as a format
 * string with no placeholders, while "12" fills " (A%s)" and also gives " (A12)".
 */
private val String.errorCodeFormat: String
    get() = String.format(
        if (startsWith(ANDROID_PREFIX))
            String.format(ERROR_CODE_FORMAT, this)
        else
            ERROR_CODE_FORMAT_WITH_PREFIX,
        this
    )

private val intRegex = Regex("\\d+")

/**
 * Only unsigned digit runs match, with no range check, so "-5" is false and "99999999999" is true.
 */
fun String.isInt(): Boolean =
        matches(intRegex)

val CharSequence?.isNotNullAndNotBlank
    get() = this != null && isNotBlank()

private const val SEPARATOR = ","

fun List<String>.jonToStringWithComma(maxLen: Int = Int.MAX_VALUE): String {
    val result = StringBuilder()
    for (item in this) {
        // Separators are not counted here: with maxLen 6 and ["ab","cd","e"], "ab,cd" is built,
        // then 5+1 reaches the limit and stops the loop.
        if (result.length + item.length >= maxLen) {
            break
        } // to make sure we don't go beyond max len
        if (result.isNotEmpty()) {
            result.append(SEPARATOR)
        }
        result.append(item)
    }
    return result.toString()
}

/**
 * String to int color value
 */
fun String.parseToColorInt(): Int =
        Color.parseColor(String.format("#%s", this))

val String?.takeNotBlank
    get() = if (this?.isNotBlank() == true)
        this
    else
        null

val String.parseHtml: Spanned
    get() = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/**
 * returns String with stripped format args. (cut out {0} {1} etc.)
 */
fun String.stripFormatArgs(): String =
     stripArgsRegex.replace(this, "")
/**
 * Only single-digit placeholders match, together with the whitespace before them, so "Hi {0}"
 * becomes "Hi".
 */
private val stripArgsRegex: Regex by lazy {
    "\\s*\\{\\d\\}".toRegex()
}

private const val MAX_CHARACTERS = 60

/**
 * If tablet, splits the text into chunks of [MAX_CHARACTERS] characters and adds a line break
 * after the last space of every chunk except the last one.
 */
fun CharSequence.shortenedText(isTablet: Boolean): CharSequence =
    if (this.isNotBlank() && isTablet) {
        this.chunked(MAX_CHARACTERS).let { lines ->
            lines.joinToString(separator = "") { line ->
                line
                        .lastIndexOf(" ")
                        .takeIf {
                            // The space must be past index 0 and the chunk must differ from the
                            // final chunk; the chosen space becomes " \n", which keeps the space
                            // before the break.
                            it > 0 && lines.lastOrNull() != line
                        }
                        ?.let { index -> line.replaceRange(index, index + 1, " \n") }
                        ?: line
            }
        }
    } else {
        this
    }

fun <T> CharSequence.applySpan(applyTo: String, vararg spannable: T): Spanned {
    // applies the given spans to the first occurrence of applyTo in the text
    val hackedSpan =
        if (this is SpannableString) {
            this
        } else {
            SpannableString(this)
        }
    val start = indexOf(applyTo)
    if (start != -1) {
        val end = start + applyTo.length
        for (span in spannable) {
            hackedSpan.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
    return hackedSpan
}

val CharSequence.lastWord: String
    get() {
        var i = this.length - 1
        // Walks back over trailing whitespace, then over word characters; the result starts at the
        // character before the word and keeps trailing whitespace, so "hello world " gives " world
        // ".
        while (i > 0 && "\\s".toRegex().matches(this[i].toString())) {
            i--
        }
        while (i > 0 && "\\w".toRegex().matches(this[i].toString())) {
            i--
        }

        // A scan that ends at index 0, as for the single word "hello", yields an empty string.
        return if(i>0)
            subSequence(i, this.length).toString()
        else
            ""
    }

private val LANGUAGE_PLACEHOLDER = "[LANG]"

fun String.insertLanguage(languageCode: String): String =
     replace(LANGUAGE_PLACEHOLDER, languageCode)
