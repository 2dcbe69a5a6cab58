package app.norvator.tv.norvator.migration_process.rebranding

import androidx.fragment.app.Fragment

/**
 * Factory that creates the appropriate migration step fragment for a given [MigrationStep].
 */
object RebrandingFragmentFactory {

    /**
     * All four steps share MigrationStepFragment and differ only by argument. A null or unlisted
     * step gives null.
     */
    fun createFragment(step: MigrationStep?): Fragment? = when (step) {
        MigrationStep.INSTALL,
        MigrationStep.DEMO_INSTALL,
        MigrationStep.AUTHENTICATE,
        MigrationStep.DELETE -> MigrationStepFragment().apply {
            migrationStep = step
        }

        else -> null
    }
}
