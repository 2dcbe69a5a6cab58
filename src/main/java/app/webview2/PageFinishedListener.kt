package app.webview2

/** Told when a web page has finished loading (see [PageFinishedWebViewClient]). */
fun interface PageFinishedListener {
    fun onPageFinished()
}
