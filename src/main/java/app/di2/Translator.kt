/*
 * Declares key-based text translation, mostly in blocking and suspending pairs. Variants take
 * vararg or List arguments, an error code, or an otherwise lambda, and translateStringAsync and
 * fetchTranslationAsync take a plain string instead of a key.
 */
package app.di2

interface Translator {
    suspend fun translateAsync(translationKey: String, vararg formatArgs: Any): String
    fun translate(translationKey: String, vararg formatArgs: Any): String
    /**
     * The otherwise parameter comes after a vararg, so callers must pass it by name or as a
     * trailing lambda; the same holds for translateOrElse and translateWithCodeOrElse.
     */
    suspend fun translateOrElseAsync(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String
    suspend fun translateListAsync(translationKey: String, formatArgs: List<Any?>): String
    fun translateWithCodeList(translationKey: String, errorCode: String?, formatArgs: List<Any?>): String
    fun translateWithCode(translationKey: String, errorCode: String?, vararg formatArgs: Any?): String
    fun translateList(translationKey: String, formatArgs: List<Any?>): String
    fun translateOrElse(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String
    fun translateArgs(translationKey: String?, vararg formatArgs: Any?): String
    /**
     * Returns CharSequence rather than String, so the result is not limited to plain text.
     */
    fun translateSpanned(translationKey: String?, vararg formatArgs: Any?): CharSequence
    /**
     * Unlike translateWithCode, this takes its format arguments as a List rather than a vararg.
     */
    suspend fun translateWithCodeAsync(translationKey: String, errorCode: String?, formatArgs: List<Any?>): String
    fun translateWithCodeOrElse(translationKey: String?, errorCode: String?, vararg formatArgs: Any?, otherwise: () -> String): String
    suspend fun translateStringAsync(string: String): String
    suspend fun fetchTranslationAsync(string: String): String
}
