package app.norvator.tv.norvator.migration_process.rebranding

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Extension property for reading/writing the migration step to a [Fragment]'s arguments Bundle.
 *
 * The step is stored by its string type.
 */
var Fragment.migrationStep: MigrationStep?
    get() {
        // A fragment with no arguments reads as null.
        val bundle = arguments ?: return null
        return MigrationStep.findByType(bundle.getString("migration_step"))
    }
    set(value) {
        // Existing arguments are reused, so setting the step keeps rebrand_phase and vice versa.
        // Setting null leaves a stored value in place.
        arguments = (arguments ?: Bundle()).apply {
            value?.let { putString("migration_step", it.type) }
        }
    }

/**
 * Extension property for reading/writing the rebranding phase to a [Fragment]'s arguments Bundle.
 */
var Fragment.rebrandPhase: RebrandingPhase?
    get() {
        val bundle = arguments ?: return null
        return RebrandingPhase.fromType(bundle.getString("rebrand_phase"))
    }
    set(value) {
        arguments = (arguments ?: Bundle()).apply {
            value?.let { putString("rebrand_phase", it.type) }
        }
    }
