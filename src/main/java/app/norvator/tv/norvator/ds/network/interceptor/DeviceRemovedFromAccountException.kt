package app.norvator.tv.norvator.ds.network.interceptor

import java.io.IOException

/**
 * Thrown for a call whose session ended because this device was removed from the account; the
 * user is logged out. An IOException, so OkHttp hands it to the call's caller.
 */
class DeviceRemovedFromAccountException : IOException("This device was removed from the account")
