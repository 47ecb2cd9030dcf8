/*
 * Shows the document-type selection pane, titled from coop settings when a title is configured,
 * with an info menu item that opens the document vault about screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.SelectDocumentTypeFragment
import coop.nisc.android.core.util.UtilString

class SelectDocumentTypeActivity : BaseSinglePaneActivity(R.string.home_text_gadget_documents) {
    override fun onCreatePane(): Fragment = SelectDocumentTypeFragment()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // The constructor's string resource stays as the title when the configured title is null
        // or empty.
        val title = coopSettings.documentVaultImagesScreenTitle
        if (!UtilString.isNullOrEmpty(title)) {
            setTitle(title)
        }
        super.onPostCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the info item is handled here; every other item is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.info_item) {
            val intent = Intent(this, DocVaultAboutActivity::class.java)
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
