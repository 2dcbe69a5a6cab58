package app.inbox.button

import app.inbox.ZenvotoMessage

/** The text of the message's button, or null when it has none. */
fun ZenvotoMessage.buttonText(): String? = button?.text

/** The deep link the message's button opens, or null. */
fun ZenvotoMessage.buttonDeepLink(): String? = button?.deepLink

/** The web address the message's button opens, or null. */
fun ZenvotoMessage.buttonUrl(): String? = button?.url
