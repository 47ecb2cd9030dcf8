package coop.nisc.android.core.ui.activity

import android.content.Intent

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.UsageMeterSelectFragment

/**
 * Displays the Usage Meter Select Fragment.
 *
 * Once meters are selected, we check if they support Bidgely.
 * If they do, send users to [SelectOptionForUsageActivity]
 * If they don't, send users to [UsageHomeActivity]
 */
class UsageMeterSelectActivity : BaseSinglePaneActivity(R.string.usage_meter_select_title), UsageMeterSelectFragment.UsageMeterSelectListener {

    override fun onCreatePane(): Fragment {
        return UsageMeterSelectFragment()
    }

    override fun metersSelected(selectedMeters: ArrayList<Meter>) {
        if (selectedMeters.isEmpty()) {
            showMessage(getString(R.string.generic_dialog_title_error),
                getString(R.string.usage_meter_select_no_meters_selected), false)
            return
        }

        //sort meters by industry
        if (selectedMeters.size > 1) {
            // Sorting puts meters in industry order, so meters[0], used by isBidgelySupported, is
            // the lowest industry.
            selectedMeters.sortBy { it.industry }
        }

        // Account and location are forwarded from this activity's own launch intent and may be
        // null.
        val account = intent?.getParcelableExtra<Account>("coop.nisc.android.core.Account")
        val serviceLocation = intent?.getParcelableExtra<ServiceLocation>("coop.nisc.android.core.ServiceLocation")

        //start next activity
        val i = if(isBidgelySupported(selectedMeters)) {
            Intent(this, SelectOptionForUsageActivity::class.java)

        } else {
            Intent(this, UsageHomeActivity::class.java)
        }.apply {
            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // task, instead of stacking a second copy.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("coop.nisc.android.core.Account", account)
            putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
            // A fresh sorted copy is sent, so the extra is in industry order even when the list
            // had one meter.
            putExtra("coop.nisc.android.core.meters", ArrayList(selectedMeters.sortedBy { it.industry }))
        }


        startActivity(i)

    }

    /**
     * Checks if the first meter is Electric or Gas and
     * shouldShowUsageOptions from Coop Config is true
     */
    private fun isBidgelySupported(meters: ArrayList<Meter>): Boolean {
        // Only the first meter decides; the list must not be empty, which metersSelected checks
        // before calling.
        val areElectricOrGas = meters[0].industry == Industry.ELECTRIC || meters[0].industry == Industry.GAS
        return if(areElectricOrGas) {
            // A missing Bidgely settings block counts as unsupported.
            coopConfiguration.settings.mobileBidgelySettings?.shouldShowUsageOptions() ?: false

        } else {
            false
        }
    }

}
