/*
 * Checks the bill pay screens for the signed-in seed member against StubServer. Each test first
 * edits the server's seeded JSON where needed, then calls startSession, builds the screen and
 * waits for the text a finished load fills in. Edits come before startSession and before the
 * screen is built, so every request the screen makes sees them.
 */
package coop.nisc.android.core.ui.billing

import android.view.View
import android.widget.ListView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.server.provider.PayByCashProvider
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import coop.nisc.android.core.ui.activity.PayByCashBarcodeActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPayByCashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Bill pay screens of the signed-in seed member against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BillPayScreensTest : SignedInScreenTest() {

    @Test
    fun makeAPaymentHomeShowsTheTotalDueOfTheMembersAccounts() {
        // The balance below is the total due of the seed member's accounts as seeded, with no
        // edits.
        startSession()
        val screen = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.bill_pay_dashboard_balance)

        // The text stays empty until the load completes.
        waitFor { balance.text.isNotEmpty() }
        assertEquals("$207.36", balance.text.toString())
    }

    @Test
    fun aSinglePrepaidAccountInCreditShowsItsDaysRemaining() {
        // A negative balance puts the prepaid account in credit; the days remaining are stored as
        // the string "9" and shown unchanged.
        serverAccount(PREPAID).addProperty("accountBalance", -20)
        serverAccount(PREPAID).addProperty("prepaidMtrDaysRemaining", "9")
        startSession()
        val screen = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val days = screen.findViewById<TextView>(R.id.prepaid_est_time)

        waitFor { days.text.isNotEmpty() }
        assertEquals("9", days.text.toString())
    }

    @Test
    fun withBillPayOffAMemberWithoutPrepaidAccountsIsShownNoPrepaidSection() {
        // An empty consClassCd leaves the member with no prepaid account, and bill pay is turned
        // off for the co-op.
        serverAccount(PREPAID).addProperty("consClassCd", "")
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").addProperty("allowPayBill", false)
        startSession()
        val screen = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.bill_pay_dashboard_balance)

        // Waiting for the balance makes sure loading is over before the prepaid section's
        // visibility is read.
        waitFor { balance.text.isNotEmpty() }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.prepaid_container).visibility)
    }

    @Test
    fun payByCashShowsTheBarcodeOfTheChosenAccount() {
        startSession()
        val chooser = Robolectric.buildActivity(SelectAccountForPayByCashActivity::class.java).setup().get()
        val list = chooser.findViewById<ListView>(R.id.billable_list)
        // The adapter is set only after the accounts have loaded; row 0 is then tapped.
        waitFor { list.adapter != null }
        list.performItemClick(null, 0, 0)

        val intent = shadowOf(chooser).nextStartedActivity
        assertEquals(PayByCashBarcodeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PayByCashBarcodeActivity::class.java, intent).setup().get()
        val number = screen.findViewById<TextView>(R.id.barcode_number)
        waitFor { number.text.isNotEmpty() }
        // The expected number comes from the app's own PayByCashProvider for ACCOUNT, so row 0
        // must be that account.
        assertEquals(inject(PayByCashProvider::class.java).generateBarcodeKey("$ACCOUNT"), number.text.toString())
    }

    private companion object {
        /** The seed member's one prepaid account. */
        const val PREPAID = 100202L
    }
}
