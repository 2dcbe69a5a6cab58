/*
 * Wraps a MutableSharedFlow of Boolean as its own type through delegation.
 */
package app.navbar

import kotlinx.coroutines.flow.MutableSharedFlow

class MutableBooleanFlowDelegate(flow: MutableSharedFlow<Boolean>) :
    MutableSharedFlow<Boolean> by flow
