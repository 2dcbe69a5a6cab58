/*
 * Adapter handler for SIMID controllers that are WebViews. On attach it records the allowed
 * origin. Then, on the main looper, it registers itself as a JavaScript interface and installs a
 * WebViewClient that, after each page load finishes, evaluates a script wrapping
 * window.top.postMessage. The wrapper still posts the message, then calls this object's
 * onMessageReceived when the page origin matches the configured one (or none was given), and
 * onMessageRejected otherwise. onMessageReceived checks the origin again on the native side, using
 * the URL tracked by the client, before passing the message to the base class.
 */
package simid.adapter

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hippo.quickjs.android.JSObject
import tv.zenmetor.smartlib.engine.manager.LoggerManager

internal class WebViewSimidControllerAdapter : SimidControllerAdapterHandler() {
    private var webView: WebView? = null;
    private val interfaceName: String = "AndroidSmartLib";
    @Volatile private var allowedOrigin: String? = null;
    @Volatile private var pageUrl: String? = null;

    private fun originOf(url: String?): String? {
        val uri = Uri.parse(url ?: return null);
        val port = if (uri.port != -1) ":${uri.port}" else "";
        return "${uri.scheme}://${uri.host}$port";
    }

    private inner class WebViewInjectClient(private val webView: WebView, private val script: String) : WebViewClient() {
        /**
         * pageUrl is updated at both start and finish, so the native origin check follows
         * navigation.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pageUrl = url
        }

        override fun onPageFinished(view: WebView, url: String) {
            pageUrl = url
            // Evaluated after every finished load, so each new page in the WebView gets the
            // wrapper again.
            webView.evaluateJavascript("javascript:$script", null)
        }
    }

    override fun attach(adapter: JSObject, player: Any, origin: String?): Boolean {
        if (accepts(player)) {
            super.attach(adapter, player, origin);

            // A null origin turns off the origin check both in the script and in
            // onMessageReceived.
            if (origin == null) {
                LoggerManager.getInstance().printWarnLogs(TAG, "Messages origin not specified, use at your own risk");
            }

            this.allowedOrigin = origin;
            this.webView = player as WebView;

            // Injects, on the main thread, a script that overrides postMessage
            // so that messages are also forwarded to the SmartLib
            val handler: Handler = Handler(Looper.getMainLooper());
            // attach returns before this runs; until then no interface or client is installed.
            handler.post {
                injectScript(origin);
            }
        }

        return false;
    }

    private fun injectScript(origin: String?) {
        webView?.let { webView ->
            pageUrl = webView.url;
            webView.addJavascriptInterface(this, interfaceName);

            // $origin is inserted as text, so a null origin becomes the string 'null', which the
            // script treats as no restriction.
            val script: String = """
                        console.log('Overriding from BpkWebViewSimidControllerAdapter');
                        var windowPostMessage = window.top.postMessage;
                        // When rewriting the method, make sure all params are passed as specified in https://developer.mozilla.org/en-US/docs/Web/API/Window/postMessage
                        window.top.postMessage = function(arg1, arg2, arg3) {

                            // Send messages to creative
                            if (arg3) {
                                windowPostMessage(arg1, arg2, arg3);
                            } else if (arg2) {
                                windowPostMessage(arg1, arg2);
                            } else {
                                windowPostMessage(arg1);
                            }
                        
                            // Send messages to app
                            try {    
                                Android.sendMessage(arg1);
                            } catch (e) {
                                
                            }
                            
                            // Send messages to SmartLib
                            if ('$origin' === window.location.origin || '$origin' === 'null') {
                                $interfaceName.onMessageReceived(arg1);
                            } else {
                                $interfaceName.onMessageRejected(window.location.origin);
                            }
                        };
                    """.trimIndent();

            // The wrapper only takes effect at the next onPageFinished. A page already loaded when
            // this client is set stays unwrapped until it reloads or navigates.
            webView.setWebViewClient(WebViewInjectClient(webView, script));
        }
    }

    override fun accepts(player: Any) = player is WebView;

    override fun getName(): String = NAME;

    companion object {
        private const val TAG = "BpkWebViewSimidControllerAdapter";
        const val NAME = "webview";
    }

    @JavascriptInterface
    override fun onMessageReceived(message: String) {
        webView?.let {
            if (allowedOrigin == null || originOf(pageUrl) == allowedOrigin) {
                super.onMessageReceived(message);
            }
        }

        return;
    }

    @JavascriptInterface
    fun onMessageRejected(origin: String) {
        // Only logs a warning; the rejected message is not forwarded anywhere.
        webView?.let {
            LoggerManager.getInstance().printWarnLogs(TAG, "Message was meant for $origin, ignoring...");
        }

        return;
    }
}
