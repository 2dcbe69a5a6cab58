/*
 * Pairs a device profile with whether the member icon is shown.
 */
package app.navbar

import app.norvator.tv.norvator.model.tvapi.DeviceProfile

data class NavBarData(val profile: DeviceProfile, val showMemberIcon: Boolean)
