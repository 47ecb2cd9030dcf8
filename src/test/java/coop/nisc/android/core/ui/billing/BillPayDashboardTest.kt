/*
 * Opens the bill-pay dashboard from the home screen's Pay button, which is expected to start the
 * payment details screen on its own with the total due. Tests pay that total, submit an empty
 * amount, or refresh the dashboard to check that no second start happens. A separate test opens
 * the about-auto-pay text from the auto pay screen's menu. Balances are read back by summing the
 * accounts loaded through AccountRetrievalModel.
 */
package coop.nisc.android.core.ui.billing

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.AutoPayAboutActivity
import coop.nisc.android.core.ui.activity.BillPayDashboardActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.SelectAccountForAutoPayActivity
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.math.BigDecimal

/** The bill-pay dashboard from home, paying from it, the payment confirmation and the about-auto-pay text. */
@RunWith(RobolectricTestRunner::class)
class BillPayDashboardTest : SignedInScreenTest() {

    @Test
    fun payingTheTotalFromTheDashboardShowsTheConfirmationAndLowersTheBalance() {
        // The details screen arrives ready to pay the full total.
        val details = paymentDetails()
        details.findViewById<Button>(R.id.payment_submit).performClick()

        // The confirmation list creates no rows until it is laid out, so shown runs on every check
        // before the header is looked for.
        waitFor { shown(details.findViewById(R.id.payment_confirmation_list))?.findViewById<TextView>(R.id.payment_header_label) != null }
        val header = details.findViewById<TextView>(R.id.payment_header_label).text.toString()
        // The header is passed as the message, so a failure shows its actual text.
        assertTrue(header, header.contains("$265.46"))
        // A signum of 0 means the total due across all accounts is now zero.
        assertEquals(0, totalDue().signum())
        // The payment is also expected to appear as pending in the account's payment history.
        assertTrue(inject(BillingProvider::class.java).getPendingPaymentHistory(ACCOUNT).any { it.pending })
    }

    @Test
    fun anEmptyAmountIsNotSent() {
        val details = paymentDetails()
        // With the amount cleared, the field's error is set by the click and the total is
        // unchanged.
        details.findViewById<EditText>(R.id.payment_amount).setText("")
        details.findViewById<Button>(R.id.payment_submit).performClick()

        assertNotNull(details.findViewById<EditText>(R.id.payment_amount).error)
        // BigDecimal equality depends on scale, so the expected value is written with exactly two
        // decimals.
        assertEquals(BigDecimal("265.46"), totalDue())
    }

    @Test
    fun payNowTappedForTheMemberFromHomeIsNotTappedAgainOnARefresh() {
        val dashboard = dashboardFromHome()
        waitFor { shadowOf(dashboard).peekNextStartedActivity() != null }
        // nextStartedActivity removes the start it returns, so a later read shows only new starts.
        assertEquals(PaymentDetailsActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        // After the refresh, the wait for the balance text gives any new start time to happen. A
        // null next start shows that Pay Now was not triggered again.
        dashboard.refreshPage()

        val balance = dashboard.findViewById<TextView>(R.id.bill_pay_dashboard_balance)
        waitFor { balance.text.startsWith("$") }
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun aboutAutoPayShowsTheCoopsText() {
        startSession()
        holdTheSeedsCoop()
        // the auto pay screen's info item
        val autoPay = Robolectric.buildActivity(SelectAccountForAutoPayActivity::class.java).setup().get()
        // The info menu item is expected to start the about screen, which is built from its
        // intent.
        shadowOf(autoPay).clickMenuItem(R.id.info_item)
        val about = shadowOf(autoPay).nextStartedActivity
        assertEquals(AutoPayAboutActivity::class.java.name, about.component!!.className)
        val screen = Robolectric.buildActivity(AutoPayAboutActivity::class.java, about).setup().get()
        val web = screen.findViewById<WebView>(R.id.web_view)

        // The shadow records the data passed to the web view's load, so the wait lasts until the
        // text has been loaded.
        waitFor { shadowOf(web).lastLoadData != null }
        assertTrue(shadowOf(web).lastLoadData.data.contains("Pay your bill automatically"))
    }

    /** Home's Pay button opens the dashboard with the total due, which goes on to pay it (Pay Now tapped for the member). */
    private fun paymentDetails(): PaymentDetailsActivity {
        // no prepaid account (the seed's 100202 is one): the total pays every account
        StubServer.state().data.getAsJsonArray("accounts").map { it.asJsonObject.getAsJsonObject("summary") }
            .first { it.getAsJsonObject("id").get("acctNbr").asLong == 100202L }.addProperty("consClassCd", "")
        // Called after the seed change, so the session the dashboard starts sees no prepaid
        // account.
        val dashboard = dashboardFromHome()
        val balance = dashboard.findViewById<TextView>(R.id.bill_pay_dashboard_balance)
        waitFor { balance.text.startsWith("$") }
        // With the prepaid account made regular, the total of every account is expected to be
        // $265.46.
        assertEquals("$265.46", balance.text.toString())

        waitFor { shadowOf(dashboard).peekNextStartedActivity() != null }
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(PaymentDetailsActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
        // The submit button is enabled only once the details screen is ready.
        waitFor { details.findViewById<Button>(R.id.payment_submit).isEnabled }
        return details
    }

    /** Signed in, the dashboard as home's Pay button opens it. */
    private fun dashboardFromHome(): BillPayDashboardActivity {
        // Starts the session, builds home, and presses Pay, then builds the dashboard from the
        // intent that home started.
        startSession()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<Button>(R.id.home_pay_bill_button).performClick()
        return Robolectric.buildActivity(BillPayDashboardActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** Lays the list out as a frame would. */
    private fun shown(list: RecyclerView?): RecyclerView? = list?.apply {
        // Exact 1080 × 1920 measure specs and a matching layout give the list a size, so it
        // creates its row views.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Adds up totalAmtDue over every loaded account, starting from zero. An empty list gives zero.
     */
    private fun totalDue(): BigDecimal =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
            .fold(BigDecimal.ZERO) { sum, it -> sum + it.summary.totalAmtDue }
}
