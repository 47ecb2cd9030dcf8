/*
 * Single pane around the document vault fragment; the caller may replace the title.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.DocumentVaultFragment

/** The co-op's documents, or those of the account in the "selectedAccount" extra. */
class DocumentVaultActivity : BaseSinglePaneActivity(R.string.home_text_gadget_documents) {

    override fun onCreatePane(): Fragment = DocumentVaultFragment()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs in onPostCreate, after onCreate has finished. A null or empty Title extra leaves
        // the title as it was.
        intent.getStringExtra("coop.nisc.android.core.Title")?.takeIf { it.isNotEmpty() }?.let { title = it }
    }
}
