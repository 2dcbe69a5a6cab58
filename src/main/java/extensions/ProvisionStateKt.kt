package extensions

import app.norvator.tv.norvator.model.tvapi.provision.Provision

/** Whether the device has been provisioned: there is a provision and its session carries the provisioning data. */
fun Provision?.isProvisioned(): Boolean = this?.session?.provisionData != null

/** Whether the provision answer is whole: it has both its session and its system part. */
fun Provision?.isValidProvision(): Boolean = this?.session != null && system != null
