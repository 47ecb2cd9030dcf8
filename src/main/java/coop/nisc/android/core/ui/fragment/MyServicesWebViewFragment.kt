/*
 * Shows the my-services web pages in a LoggedInShwaWebView, starting from a URL the view model
 * supplies once the view exists. A loading view covers the page until a page whose URL contains
 * "currentServices" finishes loading. Links the web view hands off are opened through an
 * ACTION_VIEW intent. The host activity uses the public functions to drive back navigation and
 * request the login response, and the web view is told when the fragment stops.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.webview.LoggedInShwaWebView
import coop.nisc.android.core.util.isASmartHubUrl
import coop.nisc.android.core.viewmodel.MyServicesWebViewViewModel

class MyServicesWebViewFragment : BaseFragment() {
    override fun getPageName() = "myServices"

    /**
     * Scoped to this fragment.
     */
    private val viewModel: MyServicesWebViewViewModel by viewModels()
    private lateinit var webView: LoggedInShwaWebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.my_services_web_view, container, false)
        webView = view.findViewById(R.id.browser)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoadingView()

        // Both callbacks are registered before the first load so that no event from it is missed.
        webView.setOnOpenUrlExternallyListener(::openUrlInExternalBrowser)
        webView.setOnPageFinishedListener(::pageLoadingFinished)

        val url = viewModel.getInitUrl()
        webView.loadUrl(url)
    }

    override fun onStop() {
        super.onStop()
        // Passes the stop event on to the web view after the fragment's own handling.
        webView.onStop()
    }

    /**
     * Show an error message if the login response is empty.
     */
    private fun handleLoginSuccess(loginResponse: String) {
        if (loginResponse.isNotEmpty()) return
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.my_services_login_response_error),
            true
        )
    }

    /**
     * Launch an external browser tab for whatever the WebView was about to load.
     */
    private fun openUrlInExternalBrowser(url: String) {
        // Empty URLs and any URL that isASmartHubUrl accepts are not opened in another app.
        if (url.isEmpty() || url.isASmartHubUrl()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // User does not have an app installed to handle this URL.
        }
    }

    private fun pageLoadingFinished(url: String?) {
        // Only the "currentServices" page ends the loading view.
        if (url != null && url.contains("currentServices"))
            removeLoadingView()
    }

    /**
     * These functions use the lateinit webView, so calling them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun webviewCanGoBack() = webView.canGoBack()
    fun webviewGoBack() = webView.goBack()
    /**
     * Forwards the callback to the web view's retrieveLoginResponseJson and returns whatever that
     * call returns.
     */
    fun getLoginResponseFromWeb(callback: () -> Unit) = webView.retrieveLoginResponseJson(callback)
}
