/*
 * Pairs each DRM license failure kind with a UI text key and an error code.
 */
package app.cast4

enum class DrmErrorType(val label: String, val errorCode: String) {
    VMP("sg.ui.error.player.drm.vmp", "823"),
    BAD_SYSTEM("sg.ui.error.player.drm.blockedSystemId", "824"),
    COMMON("sg.ui.error.player.drm.license", "132")
}
