package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.UpdateBillingAddressFragment

/** Hosts the contact information change of the account in extra "coop.nisc.android.core.Account". */
class UpdateBillingAddressActivity : BaseSinglePaneActivity(R.string.update_contact_info) {
    override fun onCreatePane(): Fragment = UpdateBillingAddressFragment()
}
