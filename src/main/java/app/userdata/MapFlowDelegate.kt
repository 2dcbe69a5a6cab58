/*
 * Forwards every MutableStateFlow member to the wrapped flow of string-to-int maps.
 */
package app.userdata

import kotlinx.coroutines.flow.MutableStateFlow

class MapFlowDelegate(
    flow: MutableStateFlow<Map<String, Int>>
) : MutableStateFlow<Map<String, Int>> by flow
