/*
 * Identifies the push-notification consent by comparing its id to a fixed string.
 */
package app.di.injection

import app.norvator.tv.norvator.model.tvapi.provision.Consent

internal val Consent.isPushNotification get() = id.checkPushId()

private fun String.checkPushId() = this ==
        "messaging"
