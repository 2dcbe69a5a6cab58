/*
 * Holds a URL string together with a boolean close-fragment flag.
 */
package app.norvator.tv.norvator.model.login

data class UrlData(val url: String, val shouldCloseFragment: Boolean)
