package app.storage2

import java.util.Locale

/** The name of the storage scope converted to lowercase. */
fun StorageScope.toLowerCaseName() = name.lowercase(Locale.forLanguageTag("en_US"))
