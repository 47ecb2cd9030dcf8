package coop.nisc.android.core.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import coop.nisc.android.core.log.impl.Logger

class NiscSupportLoginWebView(context: Context, attributeSet: AttributeSet) :
    WebView(context, attributeSet) {

    interface OnAuthCodeReceivedListener{
        fun onAuthCodeReceived(authCode: String)
    }

    interface OnPageLoadedListener{
        fun onPageLoaded()
    }

    private var onAuthCodeReceivedListener: OnAuthCodeReceivedListener? = null
    private var onPageLoadedListener: OnPageLoadedListener? = null

    fun setOnAuthCodeReceivedListener(onAuthCodeReceived: OnAuthCodeReceivedListener?){
        this.onAuthCodeReceivedListener = onAuthCodeReceived
    }

    fun setOnPageLoadedListener(onPageLoaded: OnPageLoadedListener?) {
        this.onPageLoadedListener = onPageLoaded
    }

    init{
        setupWebViewClient()
        setupWebChromeClient()
        setupWebViewSettings()
    }

    private fun setupWebViewClient(){
        webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the callback URL. Every other URL, and
            // any callback without a code parameter, returns false so the WebView navigates as
            // usual.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request makes this the string "null", which fails the prefix check and
                // falls through to false.
                val callbackUrl = request?.url.toString()
                if (callbackUrl.startsWith("smarthub-auth://oauth-callback?")) {
                    val urlParams = parseQueryParamsFromUrl(callbackUrl)
                    val authCode = urlParams.get(AUTH_CODE_PARAM_NAME)

                    if(authCode != null) {
                        onAuthCodeReceivedListener?.onAuthCodeReceived(authCode)
                        return true
                    }
                }
                return false
            }

            // Runs for every finished page load, so the listener can be called several times
            // during one sign-in. It is notified before the base class runs.
            override fun onPageFinished(view: WebView?, url: String?) {
                onPageLoadedListener?.onPageLoaded()
                super.onPageFinished(view, url)
            }
        }
    }

    private fun setupWebChromeClient(){
        webChromeClient = object : WebChromeClient() {
            // Log JavaScript console messages
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Message, line and source are joined into one debug line, and the base class
                // result is returned unchanged.
                Logger.d(NiscSupportLoginWebView::class.java, consoleMessage?.message() + " -- from line " +
                        consoleMessage?.lineNumber()+ " of " +
                        consoleMessage?.sourceId()
                )
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    private fun setupWebViewSettings(){
        val webSettings = settings
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        // JavaScript and DOM storage let the loaded page run scripts and keep web storage; both
        // zoom flags are off.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
    }

    /**
     * Splits the text after the first ? on & and each piece at its first =. For example,
     * "...?code=ab=c&state" yields {code=ab=c}: the piece without = is dropped, and a repeated key
     * keeps its last value.
     */
    private fun parseQueryParamsFromUrl(url: String): Map<String, String> {
        val result = HashMap<String, String>()
        val text = url.substringAfter(QUERY_STRING_START_DELIMITER)
        val params = text.split(QUERY_PARAM_DELMITER)

        for (param in params) {
            val keyValue = param.split(QUERY_KEY_VALUE_DELIMITER)
            if (keyValue.size >= 2) {
                val key = param.substringBefore(QUERY_KEY_VALUE_DELIMITER)
                val value = param.substringAfter(QUERY_KEY_VALUE_DELIMITER)

                result[key] = value
            }
        }
        return result
    }

    companion object {
        const val QUERY_STRING_START_DELIMITER= "?"
        const val QUERY_PARAM_DELMITER= "&"
        const val QUERY_KEY_VALUE_DELIMITER= "="
        const val AUTH_CODE_PARAM_NAME= "code"
    }
}
