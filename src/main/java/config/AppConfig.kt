package config

import app.config2.AppFeatureConfig

/**
 * The app's flavour: AppFeatureConfig with the values it leaves to the flavour (the index server,
 * the web pages, the brand key sent in the user agent and the Cast receiver).
 */
class AppConfig : AppFeatureConfig() {
    override val serverUrl: String get() = "https://idx.streaming.example/idx/"
    override val faqUrl: String get() = ""
    override val discoveryPageName: String get() = ""
    override val forgotPwdUrl: String get() = ""
    override val myAccountUrl: String get() = ""
    override val createAccountUrl: String get() = ""
    override val appsFlyerKey: String get() = "tvlive"
    override val adultEpg: Boolean get() = false
    override val chromecast: Boolean get() = true
    // Google Cast's default media receiver
    override val chromecastAppId: String get() = "CC1AD845"
    // Downloads for offline play (the download reports are synced only with it on)
    override val downloadToGo: Boolean get() = true
    // Parental guidance by age rating: with parental control on, content over the age limit asks for the PIN
    override val valleNor: Boolean get() = true
}
