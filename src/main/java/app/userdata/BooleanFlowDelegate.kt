/*
 * Wraps a MutableStateFlow<Boolean> and forwards every member to it through class delegation.
 */
package app.userdata

import kotlinx.coroutines.flow.MutableStateFlow

class BooleanFlowDelegate(
    flow: MutableStateFlow<Boolean>
) : MutableStateFlow<Boolean> by flow
