/*
 * Shows the service request fragment in a single pane, with its title given through the base class
 * constructor.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ServiceRequestFragment

class ServiceRequestActivity : BaseSinglePaneActivity(R.string.contact_title_service_request) {

    override fun onCreatePane(): Fragment {
        return ServiceRequestFragment.create()
    }

}
