/*
 * Drives the round-up enrolment screens in Robolectric against the stub server's seeded data, each
 * test starting a signed-in session before building its activity. The enrolment details screen
 * needs the account and the round-up record passed as intent extras. The enrolment screen needs
 * only the account. Outcomes are checked by reading round-ups back through RoundUpProvider, so
 * each assertion sees server state rather than what the screen shows.
 */
package coop.nisc.android.core.ui.billing

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.roundUp.RoundUpStatus
import coop.nisc.android.core.server.provider.RoundUpProvider
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentActivity
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentDetailsActivity
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Round-up enrolment screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class RoundUpScreensTest : SignedInScreenTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun unenrollingEndsTheEnrolment() {
        startSession()
        // single throws unless exactly one round-up of the member belongs to ACCOUNT, so this also
        // checks the seed.
        val roundUp = roundUps().single { it.accountId == "$ACCOUNT" }
        val intent = Intent(app, RoundUpEnrollmentDetailsActivity::class.java)
            .putExtra("coop.nisc.android.core.Account", account(ACCOUNT)).putExtra("roundUp", roundUp)
        val screen = Robolectric.buildActivity(RoundUpEnrollmentDetailsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.past_contributions_list)
        // The details screen is only driven once its past contributions have loaded, that is, once
        // the list has more than one item.
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }

        // Calls the screen's dialog callback with the dialog's tag directly instead of tapping a
        // shown dialog.
        screen.confirmDialogYesClicked("unenrollConfirmation")

        // The screen reports the finished unenrolment through its activity result, and the test
        // waits for this code before reading the server.
        waitFor { shadowOf(screen).resultCode == 1200 }
        // Read afresh from the provider: the record for the same account now has status INACTIVE.
        assertEquals(RoundUpStatus.INACTIVE, roundUps().single { it.accountId == "$ACCOUNT" }.status)
    }

    @Test
    fun aZeroFixedAmountIsRefused() {
        startSession()
        val intent = Intent(app, RoundUpEnrollmentActivity::class.java).putExtra("coop.nisc.android.core.Account", account(100202L))
        val screen = Robolectric.buildActivity(RoundUpEnrollmentActivity::class.java, intent).setup().get()

        screen.findViewById<android.view.View>(R.id.fixed_radio_button).performClick()
        screen.findViewById<EditText>(R.id.fixed_amount).setText("0")
        screen.findViewById<android.view.View>(R.id.confirm_button).performClick()

        // The message dialog may sit in a child fragment manager, so each top-level fragment's
        // children are searched along with the fragment itself.
        waitFor { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.any { it is MessageDialogFragment } }
        // The refused amount must not have created any round-up for account 100202.
        assertTrue(roundUps().none { it.accountId == "100202" })
    }

    @Test
    fun withoutRoundUpSettingsInTheCoopsConfigurationTheEnrolmentScreenCloses() {
        // Removed from the stub server's copy of the co-op configuration before the session
        // starts, so the session is set up without these settings.
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").remove("mobileRoundupSettings")
        startSession()
        val intent = Intent(app, RoundUpEnrollmentActivity::class.java).putExtra("coop.nisc.android.core.Account", account(100202L))

        val screen = Robolectric.buildActivity(RoundUpEnrollmentActivity::class.java, intent).setup().get()

        // The screen finishes during setup itself, with no user action.
        assertTrue(screen.isFinishing)
    }

    /**
     * Round-ups of the seeded member, read through the injected provider on each call.
     */
    private fun roundUps() = inject(RoundUpProvider::class.java).getRoundUpsByUserId("member@example.com")

    private fun account(number: Long): Account =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
            .first { it.summary.id.acctNbr == number }
}
