package coop.nisc.android.core.ui.billing

import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Bill pay screens of the signed-in seed member against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BillPayScreensTest : SignedInScreenTest() {

    @Test
    fun makeAPaymentHomeShowsTheTotalDueOfTheMembersAccounts() {
        startSession()
        val screen = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.bill_pay_dashboard_balance)

        waitFor { balance.text.isNotEmpty() }
        assertEquals("$200.47", balance.text.toString())
    }
}
