/*
 * Shows a titled WebView whose content comes from the launching intent's extras, either a raw text
 * resource or a URL. The base class still asks for a pane through onCreatePane, but onCreate then
 * calls setContentView with the web view layout, and that layout becomes the screen. If there are
 * no extras, the page stays blank and the title is not set.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.log.impl.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class NonMemberWebViewActivity : WIFIBaseSinglePaneActivity() {
    private var mWebView: WebView? = null

    /**
     * Only a plain placeholder Fragment is returned, because the visible content comes from the
     * layout set in onCreate.
     */
    override fun onCreatePane(): Fragment {
        return Fragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.simple_web_view)
        inflateViews()
        val extras = intent.extras
        if (extras == null) {
            return
        }
        title = extras.getString("coop.nisc.android.core.SimpleWebViewTitle")
        // getInt returns 0 when the key is absent, so 0 means there is no resource. A resource id
        // takes priority over a URI when both are present.
        if (extras.getInt("coop.nisc.android.core.SimpleWebViewResource") != 0) {
            bindRawResource(extras.getInt("coop.nisc.android.core.SimpleWebViewResource"))
        } else if (extras.getString("coop.nisc.android.core.SimpleWebViewUri") != null) {
            bindWebResource(extras.getString("coop.nisc.android.core.SimpleWebViewUri"))
        }
    }

    private fun inflateViews() {
        mWebView = findViewById(R.id.simple_web_view) as WebView
        // With a WebViewClient attached, links that are followed load inside this WebView instead
        // of being handed to an external browser.
        mWebView?.webViewClient = WebViewClient()
    }

    private fun bindWebResource(uri: String?) {
        uri?.let { mWebView?.loadUrl(it) }
    }

    /**
     * Lines are joined without separators, and each blank line becomes "\n\n". For example, the
     * lines "a", "", "b" produce "a\n\nb". The result is loaded as HTML.
     */
    private fun bindRawResource(rawResourceRef: Int) {
        val inputStream = resources.openRawResource(rawResourceRef)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val stringBuilder = StringBuilder()
        try {
            var s = bufferedReader.readLine()
            while (s != null) {
                if ("" == s) {
                    stringBuilder.append("\n\n")
                } else {
                    stringBuilder.append(s)
                }
                s = bufferedReader.readLine()
            }
            inputStream.close()
        } catch (ioe: IOException) {
            // Text read before the failure is kept, and the error note is added after it, so the
            // page still loads whatever was read.
            stringBuilder.append("\nError encountered retrieving text.")
            Logger.e(NonMemberWebViewActivity::class.java, "Error encountered reading or closing text file.", ioe)
        }
        mWebView?.loadData(stringBuilder.toString().encodeNumberSignsForWebview(), "text/html", "utf-8")
    }
}
