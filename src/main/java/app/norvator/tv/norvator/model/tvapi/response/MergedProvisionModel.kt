package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties

/**
 * The provision merged with the device's profile: the system section, the consent options and the
 * device profile whose ui structure the main screen is built from.
 */
data class MergedProvisionModel(
    val system: SystemResponse?,
    val consent: ConsentProperties?,
    val deviceProfile: DeviceProfile,
)
