/*
 * Helpers for one billing-history entry: whether its bill can be viewed, whether it has
 * adjustments, and showing those adjustments in a dialog fragment kept under a single tag.
 */
package coop.nisc.android.core.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.ui.dialog.BillHistoryOverviewAdjustmentsDialogFragment

class UtilBillHistory {

    companion object {
        fun billAvailable(alwaysShowPdfAvailable: Boolean, overview: BillingHistoryOverview): Boolean {
            // A view-bill entry is required; the flag then makes a missing PDF URL acceptable.
            return overview.showViewBillExists() &&
                    (alwaysShowPdfAvailable || !UtilString.isNullOrEmpty(overview.pdfBillUrl))
        }

        fun adjustmentsExist(overview: BillingHistoryOverview): Boolean {
            return !overview.billingHistoryAdjustments.isEmpty()
        }

        fun showAdjustmentsDialog(fragmentManager: FragmentManager?, overview: BillingHistoryOverview) {
            fragmentManager?.let {
                val ft: FragmentTransaction = it.beginTransaction()
                // Any dialog already under this tag is removed in the same transaction before the
                // new one is shown, and the back-stack entry lets back dismiss it; a null manager
                // does nothing.
                val prev: Fragment? = fragmentManager.findFragmentByTag(FragmentTags.BILL_HISTORY_ADJUSTMENT)
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val newFragment: BillHistoryOverviewAdjustmentsDialogFragment = BillHistoryOverviewAdjustmentsDialogFragment.newInstance(overview)
                newFragment.show(ft, FragmentTags.BILL_HISTORY_ADJUSTMENT)
            }
        }
    }

}
