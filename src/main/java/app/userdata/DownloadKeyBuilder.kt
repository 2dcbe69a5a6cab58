/*
 * Builds a per-user download key by appending the user's GUID, or the account id when the GUID is
 * null, to the download id.
 */
package app.userdata

import app.norvator.tv.norvator.model.account.UserDataProvider

class DownloadKeyBuilder(
  private val userDataProvider: UserDataProvider
) {
  fun buildDownloadKey(downloadID: String): String {
    return downloadID + getUserIdentifier()
  }

  fun getUserIdentifier() = userDataProvider.userGUID ?: userDataProvider.userAccountId
}
