/*
 * Wraps a string flow in its own named type that delegates collection to it.
 */
package app.translations

import kotlinx.coroutines.flow.Flow

class TranslationsFlow(flow: Flow<String>) : Flow<String> by flow {
}
