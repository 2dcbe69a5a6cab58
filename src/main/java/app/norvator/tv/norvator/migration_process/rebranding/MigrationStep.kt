/*
 * Lists the migration screens, each with translation keys for its title, subtitle and optional
 * button text, an optional icon code, and the type of the step that follows it.
 */
package app.norvator.tv.norvator.migration_process.rebranding

enum class MigrationStep(
    val type: String,
    private val step: String?,
    val title: String,
    val subtitle: String,
    val button: String?,
    val icon: String? = null
) {

    DELETE("delete", null,
        title = "sg.ui.migrate.info.delete",
        subtitle = "sg.ui.migrate.info.delete.desc",
        button = null, icon = "e9e5"),

    AUTHENTICATE("authenticate", DELETE.type,
        title = "sg.ui.migrate.info.auth",
        subtitle = "sg.ui.migrate.info.auth.desc_deeplink",
        button = "sg.ui.action.next"),

    INSTALL("install", AUTHENTICATE.type,
        title = "sg.ui.migrate.info.download",
        subtitle = "sg.ui.migrate.info.download.desc_deeplink",
        button = "sg.ui.action.next", icon = "e9e6"),

    DEMO_INSTALL("demo_install", DELETE.type,
        title = "sg.ui.migrate.info.download",
        subtitle = "sg.ui.migrate.info.download.desc_deeplink",
        button = "sg.ui.action.next", icon = "e9e6");

    /**
     * Resolved on each access through findByType, giving the chains INSTALL to AUTHENTICATE to
     * DELETE, and DEMO_INSTALL to DELETE; DELETE names no follow-up type, so its nextStep is null.
     */
    val nextStep: MigrationStep?
        get() = findByType(step)

    companion object {

        fun findByType(type: String?): MigrationStep? {
            return values().firstOrNull { it.type == type }
        }

    }
}
