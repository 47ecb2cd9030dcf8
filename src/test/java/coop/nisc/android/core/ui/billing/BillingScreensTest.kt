/*
 * Covers making a payment and reading bill and payment history after startSession. paymentDetails
 * opens PaymentDetailsActivity for ACCOUNT with a given amount string. The tests press submit,
 * then check either the pending payment in BillingProvider and the payment history list, or the
 * amount field's error when the amount is empty. The bill history test checks the row count and
 * that tapping the first bill adds the PDF actions dialog.
 */
package coop.nisc.android.core.ui.billing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.BillHistoryActivity
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity
import coop.nisc.android.core.ui.activity.PaymentHistoryActivity
import coop.nisc.android.core.ui.dialog.BillPdfDownloadDialogFragment
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Payment and bill history screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BillingScreensTest : SignedInScreenTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPaymentMadeIsPendingOnTheAccount() {
        val screen = paymentDetails("25.00")
        // Submit is pressed only after it becomes enabled; a click on the disabled button would
        // test nothing.
        waitFor { screen.findViewById<View>(R.id.payment_submit).isEnabled }

        screen.findViewById<View>(R.id.payment_submit).performClick()

        // RESULT_OK on the screen marks the submission as finished before the provider is queried.
        waitFor { shadowOf(screen).resultCode == Activity.RESULT_OK }
        // single() also asserts that exactly one pending payment exists. The expected BigDecimal
        // uses the same scale, because BigDecimal equals treats 25.00 and 25 as different.
        val pending = inject(BillingProvider::class.java).getPendingPaymentHistory(ACCOUNT).single()
        assertEquals(BigDecimal("25.00"), pending.paymentAmount)

        val history = Robolectric.buildActivity(PaymentHistoryActivity::class.java,
            Intent(app, PaymentHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account())).setup().get()
        val list = history.findViewById<ListView>(R.id.payment_history_list)
        waitFor { list.adapter != null }
        // Rows are matched by their toString ending in the pending label, and exactly one row may
        // match.
        assertEquals(1, (0 until list.adapter.count).count { list.adapter.getItem(it).toString().endsWith(app.getString(R.string.payment_history_label_pending)) })
    }

    @Test
    fun anEmptyAmountIsNotSent() {
        val screen = paymentDetails("")
        waitFor { screen.findViewById<View>(R.id.payment_submit).isEnabled }

        screen.findViewById<View>(R.id.payment_submit).performClick()

        // An empty amount must set an error on the amount field and leave no pending payment for
        // ACCOUNT.
        assertNotNull(screen.findViewById<EditText>(R.id.payment_amount).error)
        assertTrue(inject(BillingProvider::class.java).getPendingPaymentHistory(ACCOUNT).isEmpty())
    }

    @Test
    fun billHistoryListsTheBillsAndABillOpensItsPdfActions() {
        startSession()
        val account = account()
        val screen = Robolectric.buildActivity(BillHistoryActivity::class.java,
            Intent(app, BillHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account)).setup().get()
        val list = screen.findViewById<ListView>(R.id.bill_history_list)

        waitFor { list.adapter != null }
        // The history must list exactly six bills before the first one is tapped.
        assertEquals(6, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The dialog is searched in the child managers of the activity's fragments; the test
        // passes once any BillPdfDownloadDialogFragment appears there.
        waitFor { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is BillPdfDownloadDialogFragment } }
    }

    /**
     * accounts!! throws if the result is empty, and first throws if ACCOUNT is absent.
     */
    private fun account(): Account =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
            .first { it.summary.id.acctNbr == ACCOUNT }

    /**
     * startSession runs before account() is called. The amount goes in as a raw string, so an
     * empty value reaches the screen unchanged.
     */
    private fun paymentDetails(amount: String): FragmentActivity {
        startSession()
        val intent = Intent(app, PaymentDetailsActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(listOf(account())))
            .putExtra("coop.nisc.android.core.PaymentAmount", amount)
        return Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
    }
}
