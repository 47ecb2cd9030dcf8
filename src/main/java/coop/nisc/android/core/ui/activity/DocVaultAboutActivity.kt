/*
 * Static page that fills the text_page layout with the document vault's about title and text,
 * loading no data.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.TextView
import coop.nisc.android.core.R

/** What the document vault holds and how its documents are downloaded. */
class DocVaultAboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.text_page)
        setTitle(R.string.doc_vault_about_title)
        findViewById<TextView>(R.id.page_text).setText(R.string.doc_vault_about_text)
    }
}
