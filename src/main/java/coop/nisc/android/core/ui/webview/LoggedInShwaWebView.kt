package coop.nisc.android.core.ui.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.oauth.ShwaWebViewOauthTokenStorage
import coop.nisc.android.core.util.UtilUrl
import java.util.LinkedList

class LoggedInShwaWebView(context: Context, attributeSet: AttributeSet) : WebView(context, attributeSet) {
    companion object {
        // JS for getting and setting the localStorage "authentication.loginResponse" value
        // Used for retrieving & injecting logged in user credentials to and from the WebView
        private const val GET_TOKEN_JS =
            /* language=JavaScript*/ "window.localStorage.getItem('authentication.loginResponse');"
        private const val SET_TOKEN_JS =
            /* language=JavaScript*/ "window.localStorage.setItem('authentication.loginResponse', '%s');"

        /**
         * WebView which is currently loading a new OAuth bearer token. Null if there is no WebView
         * refreshing an OAuth token. Note there is a possibility of race conditions if we start
         * refreshing an OAuth token in a second WebView before the first one finishes.
         */
        private var webViewRefreshingToken: LoggedInShwaWebView? = null

        /**
         * Called once the login response read from the WebView has been stored in
         * [ShwaWebViewOauthTokenStorage]. Will be cleared after invoked
         */
        private var onLoginResponseRetrievedListener: (() -> Unit)? = null
    }

    /** True when the WebView is loading bidgely, false otherwise */
    private var isForBidgely: Boolean = false
    private var onOpenUrlExternallyListener: OnOpenUrlExternallyListener? = null
    private var onPageFinishedListener: OnPageFinishedListener? = null
    private var onPageLoadFailedListener: OnPageLoadFailedListener? = null

    // List of URLs to load in order within onPageStarted for the webView
    private val urlLoadingOnPageStartQueue: LinkedList<String> = LinkedList()

    private var currentStartingUrl = ""

    init {
        setupWebViewClient()
        setupWebChromeClient()
        setupWebViewSettings()
    }

    /** Loads the given [url], or, while another WebView is refreshing the OAuth token, reloads the
     * current starting URL once the refresh is done. Call this instead of [WebView#loadUrl] if the URL is for bidgely */
    fun loadBidgelyUrl(url: String) {
        isForBidgely = true
        // While another view is refreshing the token, the load is deferred to the shared listener
        // and reloads currentStartingUrl rather than the given url; that listener replaces any one
        // already waiting.
        if (webViewRefreshingToken != null) {
            onLoginResponseRetrievedListener = {
                super.loadUrl(currentStartingUrl)
            }
        } else {
            super.loadUrl(url)
        }
    }

    override fun loadUrl(url: String) {
        currentStartingUrl = url
        super.loadUrl(url)
    }

    /**
     * Retrieves raw login response json, trims it, then save it in ShwaWebViewOauthTokenStorage.
     * This will clear the current onLoginResponseRetrievedListener once it's invoked
     */
    fun retrieveLoginResponseJson(callback: (() -> Unit)? = null) {
        if(callback != null) {
            onLoginResponseRetrievedListener = callback
        }

        evaluateJavascript(GET_TOKEN_JS) { rawLoginResponseJson ->
            ShwaWebViewOauthTokenStorage.setLoginResponseJson(trimLoginResponseJson(rawLoginResponseJson))
            // Clearing the shared refreshing marker here lets the next loadBidgelyUrl call load at
            // once instead of waiting.
            webViewRefreshingToken = null
            onLoginResponseRetrievedListener?.invoke()
            // The listener fires at most once per retrieval; it is cleared even when it was set by
            // an earlier caller.
            onLoginResponseRetrievedListener = null
        }
    }

    fun setOnPageFinishedListener(onPageFinished: OnPageFinishedListener?) {
        onPageFinishedListener = onPageFinished
    }

    fun setOnPageLoadFailedListener(onPageLoadFailed: OnPageLoadFailedListener?) {
        onPageLoadFailedListener = onPageLoadFailed
    }

    /** Sets the listener which is invoked when the user clicks a link that needs to open externally */
    fun setOnOpenUrlExternallyListener(onOpenUrlExternally: OnOpenUrlExternallyListener) {
        onOpenUrlExternallyListener = onOpenUrlExternally
    }

    /** Queues a url to load when the next page starts loading */
    fun addUrlToLoadOnPageStart(url: String) {
        urlLoadingOnPageStartQueue.add(url)
    }

    fun getCurrentStartingUrl(): String = currentStartingUrl

    /**
     * Drops a pending callback so a stopped screen is not called back when a token read finishes
     * later.
     */
    fun onStop() {
        onLoginResponseRetrievedListener = null
    }

    private fun setupWebViewClient() {
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // The page itself failed, not one of the resources it loads.
                if (request?.isForMainFrame != false) onPageLoadFailedListener?.onPageLoadFailed()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Inject current bearer token into WebView's local storage
                evaluateJavascript(SET_TOKEN_JS.format(ShwaWebViewOauthTokenStorage.getLoginResponseJson()), null)

                if (isForBidgely) {
                    // Marks this view as the one refreshing the token; it stays marked until
                    // retrieveLoginResponseJson finishes.
                    webViewRefreshingToken = this@LoggedInShwaWebView
                }

                // Drains the whole queue on one page start; each queued load begins another page
                // start that sees an already empty queue.
                while (urlLoadingOnPageStartQueue.size > 0) {
                    val nextUrl = urlLoadingOnPageStartQueue.remove()
                    view?.loadUrl(nextUrl)
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString().orEmpty()
                // Links that UtilUrl decides should leave the WebView go to the external listener
                // and are never loaded here; with no listener set they are simply dropped.
                if (UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(currentStartingUrl, url)) {
                    onOpenUrlExternallyListener?.onOpenUrlExternally(url)
                    return true
                }

                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                onPageFinishedListener?.onPageFinished(url)
                super.onPageFinished(view, url)
            }
        }
    }

    private fun setupWebChromeClient() {
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Logger.d(LoggedInShwaWebView::class.java, "${consoleMessage?.message()} -- from line ${consoleMessage?.lineNumber()} of ${consoleMessage?.sourceId()}")

                // Once bidgely reports it has initialized, read the login response back
                if (isForBidgely && consoleMessage?.message()?.contains("Initialized successfully") == true) {
                    retrieveLoginResponseJson()
                }

                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    private fun setupWebViewSettings() {
        settings.apply {
            setSupportZoom(false)
            builtInZoomControls = false
            // Allow JS & localStorage to execute
            javaScriptEnabled = true
            // Needed for window.localStorage, which both token scripts rely on.
            domStorageEnabled = true
        }
    }

    /** Clean the raw login response JSON to something we can send back to the server */
    private fun trimLoginResponseJson(rawLoginResponse: String): String {
        // JSON comes back with the quotes around the message escaped
        val withoutBackslashes = rawLoginResponse.replace("\\", "")

        // Comes back with leading & trailing quotes
        return withoutBackslashes.substring(1, withoutBackslashes.length-1)
    }

    fun interface OnOpenUrlExternallyListener {
        fun onOpenUrlExternally(url: String)
    }

    fun interface OnPageFinishedListener {
        fun onPageFinished(url: String?)
    }

    interface OnPageLoadFailedListener {
        fun onPageLoadFailed()
    }
}
