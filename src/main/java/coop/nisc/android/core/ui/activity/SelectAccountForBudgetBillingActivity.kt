/*
 * Lists accounts for budget billing and opens the details screen to enroll or unenroll the chosen
 * one. Both listener methods start the same activity with request code 136. They differ only in
 * the budgetBillingUserEnrolled flag: false from enroll, true from unenroll. When the details
 * screen returns ENROLLMENT_CHANGED, the list fragment, found by the tag set in onCreatePane,
 * reloads.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.SelectAccountForBudgetBillingFragment

class SelectAccountForBudgetBillingActivity : BaseSinglePaneActivity(R.string.account_title_select_account), SelectAccountForBudgetBillingFragment.BudgetEnrollmentListener {
    override fun onCreatePane(): Fragment {
        setFragmentTag(SelectAccountForBudgetBillingFragment::class.java.simpleName)
        return SelectAccountForBudgetBillingFragment()
    }

    override fun enroll(account: Account) {
        val intent = Intent(this, BudgetBillingEnrollmentDetailsActivity::class.java)
        intent.putExtra("budgetBillingUserEnrolled", false)
        // The account goes to the details screen as a parcelable extra under the same key in both
        // methods.
        intent.putExtra("coop.nisc.android.core.Account", account)
        startActivityForResult(intent, 136)
    }

    override fun unenroll(account: Account) {
        val intent = Intent(this, BudgetBillingEnrollmentDetailsActivity::class.java)
        intent.putExtra("budgetBillingUserEnrolled", true)
        intent.putExtra("coop.nisc.android.core.Account", account)
        startActivityForResult(intent, 136)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the account list so it reflects the returned enrollment state
        if (resultCode == BudgetBillingEnrollmentDetailsActivity.ENROLLMENT_CHANGED) {
            val f = supportFragmentManager.findFragmentByTag(SelectAccountForBudgetBillingFragment::class.java.simpleName)
            if (f != null) {
                (f as SelectAccountForBudgetBillingFragment).refresh()
            }
        }
    }

}
