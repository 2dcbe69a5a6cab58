/*
 * Pairs each owner name with an Android package name, and builds a market store link for that
 * package on each read.
 */
package app.norvator.tv.norvator.model.common

enum class SpecificOwners(val ownerName: String, val packageName: String) {
    VOYO("voyo", "net.cme.voyo.ro"),
    ANTENA("antena", "ro.antenaplay.app"),
    VIAPLAY("viaplay", "com.viaplay.android"),
    RTL_MOST("rtlmost", "hu.telekomnewmedia.android.rtlmost"),
    HBO_MAX("orohbomax", "com.hbo.hbonow"),
    CANAL_PLUS("canalplus", "com.canalplus.canalplus"),
    /**
     * Shares the owner name "canalplus" with CANAL_PLUS, so that name alone does not pick out one
     * entry.
     */
    CANAL_PLUS_ONEAPP("canalplus", "com.canal.android.canal");

    val storeUrl get() = "market://details?id=$packageName"
}
