package app.login.sms

import app.cache.AppServiceLocator
import app.tracking.AnalyticsScreen
import app.tracking.ScreenEventTracker

/** Login events of the SMS login screens, reported through the app's screen tracker. */
class SmsLoginEvents(private val screen: AnalyticsScreen, private val tracker: ScreenEventTracker) {

    /** The user left the SMS login for the other (SSO) login. */
    fun onAlternateLoginClicked() = tracker.eventLoginSelected("sso", screen.screenName)

    /** "Send code" was pressed; hasPhoneNumber tells whether a number was typed in. */
    fun onSendCodeClicked(hasPhoneNumber: Boolean) = tracker.eventLoginByPhone(hasPhoneNumber)
}

fun AnalyticsScreen.loginEvents(): SmsLoginEvents = SmsLoginEvents(this, AppServiceLocator.tracker)
