/*
 * Displays terms and conditions. It inflates its layout into itself, shows the settings' title or
 * hides it depending on showTitle, and renders the settings' HTML text in a WebView.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings

class TermsAndConditionsView(settings: TermsAndConditionsSettings, showTitle: Boolean, context: Context): LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.terms_and_conditions, this)

        val title = findViewById<TextView>(R.id.terms_title)

        if(showTitle) {
            title.visibility = View.VISIBLE
            title.text = settings.title
        } else {
            title.visibility = View.GONE
        }

        val wv = findViewById<WebView>(R.id.terms_web_view)
        val termsAndConditionsText: String = settings.termsAndConditionsText
        // Number signs are encoded first because loadData treats a raw # as the start of a URL
        // fragment and drops the text after it. The content is declared as UTF-8 HTML.
        wv.loadData(termsAndConditionsText.encodeNumberSignsForWebview(), "text/html; charset=UTF-8;", "UTF-8")
    }
}
