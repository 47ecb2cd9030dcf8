/*
 * Drives two bill pay screens under Robolectric after startSession and checks what they render:
 * the balance on the payment home and the barcode number shown for the account picked on the
 * pay-by-cash chooser. Each screen is built with setup(), so it is resumed before its views are
 * read.
 */
package coop.nisc.android.core.ui.billing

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

/** Bill pay screens of the signed-in seed member against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BillPayScreensTest : SignedInScreenTest() {

    @Test
    fun makeAPaymentHomeShowsTheTotalDueOfTheMembersAccounts() {
        startSession()
        val screen = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.bill_pay_dashboard_balance)

        // The balance is read only once waitFor sees non-empty text, and it must match the exact
        // formatted string, dollar sign included.
        waitFor { balance.text.isNotEmpty() }
        assertEquals("$207.36", balance.text.toString())
    }

    @Test
    fun payByCashShowsTheBarcodeOfTheChosenAccount() {
        startSession()
        val chooser = Robolectric.buildActivity(SelectAccountForPayByCashActivity::class.java).setup().get()
        val list = chooser.findViewById<ListView>(R.id.billable_list)
        waitFor { list.adapter != null }
        // Row 0 is clicked with no row view. The started intent is then taken from the chooser's
        // shadow, and the barcode activity is built from that same intent.
        list.performItemClick(null, 0, 0)

        val intent = shadowOf(chooser).nextStartedActivity
        assertEquals(PayByCashBarcodeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PayByCashBarcodeActivity::class.java, intent).setup().get()
        val number = screen.findViewById<TextView>(R.id.barcode_number)
        waitFor { number.text.isNotEmpty() }
        // The expected value is computed by the app's own PayByCashProvider for ACCOUNT, so the
        // test compares against generateBarcodeKey rather than a fixed string.
        assertEquals(inject(PayByCashProvider::class.java).generateBarcodeKey("$ACCOUNT"), number.text.toString())
    }
}
