/*
 * Shows the contact-us home screen as a single pane holding ContactUsHomeFragment.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ContactUsHomeFragment

class ContactUsHomeActivity : BaseSinglePaneActivity() {

    override fun onCreatePane(): Fragment {
        return ContactUsHomeFragment()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Set after super.onPostCreate, so this title replaces whatever title the creation steps
        // set.
        title = getString(R.string.contact_title_contact_us)
    }
}
