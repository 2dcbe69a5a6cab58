/*
 * Wraps a Boolean flow and forwards all collection straight to it, unchanged.
 */
package app.cache

import kotlinx.coroutines.flow.Flow

class DelegatingBooleanFlow(flow: Flow<Boolean>) : Flow<Boolean> by flow
