/*
 * Gson type token describing AuthenticationApi, used by AuthenticationApiDecoder.
 */
package app.config

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import com.google.gson.reflect.TypeToken

class AuthenticationApiType : TypeToken<AuthenticationApi>()
