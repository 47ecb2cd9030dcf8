/*
 * Shows either a bundled raw text resource or a URL in a WebView, chosen from the launching
 * intent's extras. onCreate sets the title from the extras, then binds the resource when its id is
 * nonzero and otherwise loads the URI string. With no extras, or neither key set, the WebView
 * stays empty.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.webkit.WebView

import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.log.impl.Logger

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Simple WebActivity that shows the raw resource or loads the URL provided in the Intent bundle it is instantiated with.
 */

class SimpleWebViewActivity : BaseActivity() {

    /**
     * This field is assigned in inflateViews, which must run after setContentView and before any
     * bind call.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_web_view)

        inflateViews()

        val extras = intent?.extras
        if (extras != null) {
            setTitle(extras.getString("coop.nisc.android.core.SimpleWebViewTitle"))
            // getInt returns 0 for an absent key, so 0 means no resource. A resource id therefore
            // takes precedence over a URI.
            if (extras.getInt("coop.nisc.android.core.SimpleWebViewResource") != 0) {
                try {
                    bindRawResource(extras.getInt("coop.nisc.android.core.SimpleWebViewResource"))
                } catch (e: IOException) {
                    Logger.e(
                        SimpleWebViewActivity::class.java,
                        "Error encountered reading or closing text file.",
                        e,
                    )
                }
            } else if (extras.getString("coop.nisc.android.core.SimpleWebViewUri") != null) {
                bindWebResource(
                    extras.getString("coop.nisc.android.core.SimpleWebViewUri").toString(),
                )
            }
        }
    }

    private fun inflateViews() {
        webView = findViewById(R.id.simple_web_view)
    }

    private fun bindWebResource(uri: String) {
        webView.loadUrl(uri)
    }

    @Throws(IOException::class)
    private fun bindRawResource(rawResourceRef: Int) {
        val inputStream = resources.openRawResource(rawResourceRef)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val contents = StringBuilder()

        try {
            var text: String? = reader.readLine()
            while (text != null) {
                if (text.isEmpty()) {
                    contents.append("\n\n")
                } else {
                    contents.append(text)
                }
                text = reader.readLine()
            }
        } catch (e: IOException) {
            contents.append("\nError encountered retrieving text.")
            Logger.e(
                SimpleWebViewActivity::class.java,
                "Error encountered reading or closing text file.",
                e,
            )
        } finally {
            // A failing close throws an IOException out of this method, which onCreate catches;
            // the content is then never loaded.
            inputStream.close()
            reader.close()
        }
        // loadData treats its content like URL data, where a bare '#' would cut it off, so number
        // signs are encoded first.
        webView.loadData(contents.toString().encodeNumberSignsForWebview(), "text/html", "utf-8")
    }
}
