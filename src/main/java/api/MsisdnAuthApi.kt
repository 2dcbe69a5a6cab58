package api

import F7.f_2
import app.norvator.tv.norvator.model.MsisdnToken

/**
 * Takes no arguments and returns the parsed MsisdnToken.
 */
interface MsisdnAuthApi {
    @f_2("oauth2/msisdnauth")
    suspend fun fetchMsisdnToken(): MsisdnToken
}
