/*
 * Hosts SelectServiceForHomeScreenUsageFragment in a single pane, handing it the account, service
 * location and industry list read from the launching intent, and sets the screen title.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.SelectServiceForHomeScreenUsageFragment

class SelectServiceForHomeScreenUsageActivity : BaseSinglePaneActivity() {

    override fun onCreatePane(): Fragment {
        // The declared non-null types mean a missing extra throws here instead of reaching the
        // fragment.
        val selectedAccount: Account = intent.getParcelableExtra("coop.nisc.android.core.Account")
        val serviceLocation: ServiceLocation = intent.getParcelableExtra("coop.nisc.android.core.ServiceLocation")
        val meters: ArrayList<Industry> = intent.getSerializableExtra("industries") as ArrayList<Industry>

        return SelectServiceForHomeScreenUsageFragment.create(selectedAccount, serviceLocation, meters)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Assigned after super.onPostCreate, so it replaces any title set during the base class's
        // creation steps.
        title = getString(R.string.usage_title_service_display)
    }
}
