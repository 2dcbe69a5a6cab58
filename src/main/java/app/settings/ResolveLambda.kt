/*
 * Returns null for a null key; otherwise looks up its translated preference through the owner's
 * shared preferences and translator.
 */
package app.settings

class ResolveLambda(private val owner: ProfileViewModel) {
    suspend fun invoke(d: String?, s: String?): String? {
        val value = d ?: return null
        return owner.sharedPrefs.getTranslatedPref(owner.translator, value)
    }
}
