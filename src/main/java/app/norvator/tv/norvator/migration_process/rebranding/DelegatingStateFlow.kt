package app.norvator.tv.norvator.migration_process.rebranding

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A minimal implementation of [MutableStateFlow] that delegates all calls to the given instance.
 */
class DelegatingStateFlow(
    mutableStateFlow: MutableStateFlow<RebrandingPhase?>
) : MutableStateFlow<RebrandingPhase?> by mutableStateFlow
