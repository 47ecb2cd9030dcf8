/*
 * Checks the budget billing flow. selectScreen starts a session and opens the account chooser, and
 * click finds the row of a given account number and taps it. The tests then inspect what the
 * chooser started. An eligible account leads to the enrollment details screen, whose button must
 * finish it with result code 1300 and leave a program in StubServer's budgetBilling data. An
 * ineligible account starts nothing.
 */
package coop.nisc.android.core.ui.billing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.activity.BudgetBillingEnrollmentDetailsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBudgetBillingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Budget billing: choosing an account, then enrolling it. */
@RunWith(RobolectricTestRunner::class)
class BudgetBillingScreensTest : SignedInScreenTest() {

    @Test
    fun anEligibleAccountIsEnrolled() {
        val select = selectScreen()
        click(select, 100101L)
        val next = shadowOf(select).nextStartedActivity
        assertEquals(BudgetBillingEnrollmentDetailsActivity::class.java.name, next.component!!.className)
        // The default is true, so the assertion fails if the extra is missing; it must be present
        // and false.
        assertFalse(next.getBooleanExtra("budgetBillingUserEnrolled", true))

        val details = Robolectric.buildActivity(BudgetBillingEnrollmentDetailsActivity::class.java, next).setup().get()
        details.findViewById<View>(R.id.enrollment_button).performClick()

        waitFor { details.isFinishing }
        assertEquals(1300, shadowOf(details).resultCode)
        // Enrollment is checked in server state: the 100101 entry must hold a program that is
        // neither absent nor JSON null.
        val budget = StubServer.state().data.getAsJsonObject("budgetBilling").getAsJsonObject("100101")
        assertFalse(budget.get("program") == null || budget.get("program").isJsonNull)
    }

    @Test
    fun anIneligibleAccountOpensNothing() {
        val select = selectScreen()
        click(select, 100202L)
        // The ineligible account must start no activity at all.
        assertNull(shadowOf(select).nextStartedActivity)
    }

    private fun selectScreen(): SelectAccountForBudgetBillingActivity {
        startSession()
        return Robolectric.buildActivity(SelectAccountForBudgetBillingActivity::class.java).setup().get()
    }

    private fun click(activity: SelectAccountForBudgetBillingActivity, acctNbr: Long) {
        val list = activity.findViewById<ListView>(android.R.id.list)
        // The wait is for a filled adapter, not just a set one, because first() below throws on an
        // empty list.
        waitFor { list.adapter != null && list.adapter.count > 0 }
        // The safe cast skips rows that are not Account items; first throws if no row has that
        // number.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Account)?.summary?.id?.acctNbr == acctNbr }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        // Idling the main looper runs whatever the click posted, so any started activity is
        // recorded before the tests read nextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
