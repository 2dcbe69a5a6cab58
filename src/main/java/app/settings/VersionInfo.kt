/*
 * Formats three fixed values into one version string: "13.1 (2e8db93) 1779822200", with the
 * integer formatted in the default locale.
 */
package app.settings

class VersionInfo {
    val fullVersionName: String = String.format("%s (%s) %d", "13.1", "2e8db93", 1779822200)
}
