/*
 * Gives a distinct type to a nullable RebrandingPhase state flow and forwards every call to the
 * wrapped flow.
 */
package app.norvator.tv.norvator.migration_process.migration

import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import kotlinx.coroutines.flow.MutableStateFlow

class MigrationStateFlow(
    flow: MutableStateFlow<RebrandingPhase?>
) : MutableStateFlow<RebrandingPhase?> by flow
