/*
 * Gives a Flow of nullable AuthenticationApi its own type through delegation.
 */
package app.navbar

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import kotlinx.coroutines.flow.Flow

class AuthenticationFlow(flow: Flow<AuthenticationApi?>) : Flow<AuthenticationApi?> by flow
