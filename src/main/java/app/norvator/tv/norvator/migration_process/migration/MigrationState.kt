/*
 * Maps each RebrandingPhase to the translation keys for the migration screen's description, info
 * text, main button and optional skip button.
 */
package app.norvator.tv.norvator.migration_process.migration

import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase

enum class MigrationState(
    val description: String,
    val info: String,
    val action: String,
    val secondaryAction: String? = null
) {
    /**
     * This is the only state that sets secondaryAction, and so the only one that shows a skip
     * button.
     */
    INVITE_STATE(
        description = "sg.ui.mycanal.migrate.desc",
        info = "sg.ui.mycanal.migrate.download",
        action = "sg.ui.mycanal.migrate.action.download",
        secondaryAction = "sg.ui.mycanal.migrate.action.skip"
    ),
    FORCED_STATE(
        description = "sg.ui.mycanal.migrate.desc",
        info = "sg.ui.mycanal.migrate.download",
        action = "sg.ui.mycanal.migrate.action.download",
    ),
    ALREADY_INSTALLED_STATE(
        description = "sg.ui.mycanal.migrate.desc",
        info = "sg.ui.mycanal.migrate.open",
        action = "sg.ui.mycanal.migrate.action.open",
    ),
    /**
     * Here the main action reuses the skip key, and there is no secondary action.
     */
    INFORMATION_STATE(
        description = "sg.ui.mycanal.migrate.information.desc",
        info = "sg.ui.mycanal.migrate.information",
        action = "sg.ui.mycanal.migrate.action.skip",
    );

    companion object {
        /**
         * The when is exhaustive with one state per phase, so each new RebrandingPhase needs its
         * own branch here.
         */
        fun toState(rebrandingPhase: RebrandingPhase): MigrationState = when (rebrandingPhase) {
            RebrandingPhase.FORCED -> FORCED_STATE
            RebrandingPhase.INVITE -> INVITE_STATE
            RebrandingPhase.ALREADY_INSTALLED -> ALREADY_INSTALLED_STATE
            RebrandingPhase.INFORMATION -> INFORMATION_STATE
        }
    }
}
