/*
 * Holds a translation key together with a flag named useRaw.
 */
package app.di2

class TranslatableText(val translationKey: String, val useRaw: Boolean)
