/*
 * Hosts the service-selection fragment, built from the account, service location, industry list
 * and optional Bidgely widget type carried in the launching intent's extras.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.ui.fragment.SelectServiceForUsageFragment

class SelectServiceForUsageActivity : BaseSinglePaneActivity() {

    override fun onCreatePane(): Fragment {
        // The account and location extras are required, since a missing one throws at the non-null
        // assertion.
        val account = intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!
        val location = intent.getParcelableExtra<ServiceLocation>("coop.nisc.android.core.ServiceLocation")!!
        // The industries extra must also be present, because a null value fails this cast to a
        // non-null list.
        val industries = intent.getSerializableExtra("industries") as ArrayList<Industry>
        // The widget type is optional; the safe cast yields null when it is absent or of another
        // type.
        val bidgelyWidgetType = intent?.getSerializableExtra("coop.nisc.android.core.BidgelyWidgetType") as? BidgelyWidgetType
        return SelectServiceForUsageFragment.create(account, location, industries, bidgelyWidgetType)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The title is set here because no title resource is given to the base constructor.
        setTitle(getString(R.string.usage_title_service_display))
    }
}
