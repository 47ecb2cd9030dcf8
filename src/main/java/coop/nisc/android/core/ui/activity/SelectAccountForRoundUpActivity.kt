/*
 * Reuses the bill pay account picker, but on selection it sends the account to round-up screens
 * instead. Round-up enrolments are loaded for the signed-in user when the screen is created. The
 * eligibility rules arrive as extras, and the enrolment list and those rules together decide which
 * screen opens.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.fragment.BillableListFragment
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.RoundUpViewModel

/**
 * Lists the active accounts of the AccountServiceMap extra; an enrolled one opens its round-up details,
 * an eligible one (roundUpSettings, roundUpEligibleClassCodes extras) its enrolment.
 */
class SelectAccountForRoundUpActivity : SelectAccountForBillPayActivity() {

    /**
     * This list stays empty until the load succeeds. An account chosen before then is treated as
     * not enrolled.
     */
    private var roundUps: List<RoundUp> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user id is the stored "email" preference, or an empty string when it is missing.
        val user = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).getProviderPreferences().getString("email", "") ?: ""
        // Only a successful load replaces the list. Loading and error states keep whatever list
        // was there before.
        ViewModelProvider(this).get(RoundUpViewModel::class.java).getRoundUpsByUserId(user, true).observe(this) {
            if (it.status == LoadableResource.Status.SUCCESS) roundUps = it.result.orEmpty()
        }
    }

    /**
     * Lists only the user's own accounts, payable or not, including prepaid ones, and always as a
     * list.
     */
    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).showOnlyPayable(false)
            .includePrepaid(true).alwaysShowList(true).build(), true, false
    )

    override fun onAccountSelected(vararg accounts: Account) {
        // Only the first account counts, and an empty selection does nothing.
        val account = accounts.firstOrNull() ?: return
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val classCodes = intent.getSerializableExtra("roundUpEligibleClassCodes") as? ArrayList<ClassCode> ?: arrayListOf()
        @Suppress("DEPRECATION")
        val settings = intent.getParcelableExtra<RoundUpSettings>("roundUpSettings")
        // Without round-up settings, no account is eligible.
        val eligible = settings != null && UtilAccount2.isEligibleForRoundUp(account, classCodes, settings)
        // Enrolments are matched by account number as text. For example, account 12345 matches a
        // round-up whose accountId is "12345".
        val roundUp = roundUps.firstOrNull { it.accountId == account.summary.id.acctNbr.toString() }
        when {
            // Enrolment is checked first, so an enrolled account always opens its details, and its
            // current eligibility goes along as an extra. Only accounts that are not enrolled fall
            // to the eligibility branch.
            roundUp != null -> startActivity(Intent(this, RoundUpEnrollmentDetailsActivity::class.java)
                .putExtra("coop.nisc.android.core.Account", account).putExtra("roundUp", roundUp).putExtra("roundupEligibility", eligible))
            eligible -> startActivity(Intent(this, RoundUpEnrollmentActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
            else -> showGenericErrorDialog(getString(R.string.round_up_text_not_eligible))
        }
    }
}
