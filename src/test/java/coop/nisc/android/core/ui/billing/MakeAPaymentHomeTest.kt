package coop.nisc.android.core.ui.billing

import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.MakeAPaymentHomeActivity
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity
import coop.nisc.android.core.util.UtilCurrency
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The make-a-payment home: the total due, and Pay Now handing it to the payment screen. */
@RunWith(RobolectricTestRunner::class)
class MakeAPaymentHomeTest : SignedInScreenTest() {

    @Test
    fun payNowOpensThePaymentWithTheTotalShown() {
        startSession()
        val home = Robolectric.buildActivity(MakeAPaymentHomeActivity::class.java).setup().get()
        val balance = home.findViewById<TextView>(R.id.bill_pay_dashboard_balance)
        waitFor { balance.text.isNotEmpty() }

        home.findViewById<TextView>(R.id.bill_pay_dashboard_pay_now_btn).performClick()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(PaymentDetailsActivity::class.java.name, next.component!!.className)
        val amount = BigDecimal(next.getStringExtra("coop.nisc.android.core.PaymentAmount"))
        assertEquals(UtilCurrency.formatCurrency(amount), balance.text.toString())
    }
}
