/*
 * Hosts BudgetBillingEnrollmentDetailsFragment and acts as its EnrollmentListener. The fragment
 * reports the account and whether it is enrolled, and the activity asks BudgetBillingViewModel for
 * the opposite change. Enrolling and unenrolling share one observer that shows loading, shows an
 * error dialog, or on success sets result ENROLLMENT_CHANGED and finishes.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.BudgetBillingEnrollmentDetailsFragment
import coop.nisc.android.core.viewmodel.BudgetBillingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Enrolls or unenrolls the account of the intent in budget billing; result 1300 once it changed. */
class BudgetBillingEnrollmentDetailsActivity : BaseSinglePaneActivity(R.string.budget_billing_title),
    BudgetBillingEnrollmentDetailsFragment.EnrollmentListener {

    /**
     * Lazy, so the view model is made on first use in onCreate, once the activity is attached.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BudgetBillingViewModel::class.java) }

    override fun onCreatePane(): Fragment = BudgetBillingEnrollmentDetailsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val observer = LoadableResourceObserver<Unit>(
            {
                removeLoading()
                setResult(ENROLLMENT_CHANGED)
                finish()
            },
            { showGenericErrorDialog(getString(R.string.budget_billing_error_update)) },
            { showLoading() }
        )
        viewModel.liveBudgetBillingEnroll.observe(this, observer)
        // Both LiveData feed the same observer, so either change ends the screen the same way.
        viewModel.liveBudgetBillingUnenroll.observe(this, observer)
    }

    override fun updateEnrollment(account: Account?, userEnrolled: Boolean) {
        // A null account does nothing.
        account ?: return
        val email = preferenceManager.providerPreferences.getString("email", null)
        // userEnrolled is the current state, so an enrolled account is unenrolled and any other
        // account is enrolled.
        if (userEnrolled) {
            // An e-mail not saved in provider preferences is sent to unenroll as an empty string.
            viewModel.unEnrollBudgetBilling(account.summary.id.custNbr, account.summary.id.acctNbr, email ?: "")
        } else {
            // Enrolling uses the co-op's defaultBudgetProgram and passes the saved e-mail as it
            // is, which may be null.
            viewModel.enrollBudgetBilling(account.summary.id.acctNbr, configurationManager.coopConfiguration.settings.defaultBudgetProgram, email)
        }
    }

    override fun cancel() {
        // Finishing without setResult leaves RESULT_CANCELED for the caller.
        finish()
    }

    companion object {
        const val ENROLLMENT_CHANGED = 1300
    }
}
