/*
 * Tests the round-up account chooser. openRoundUp builds its intent from the signed-in accounts
 * and the co-op's mobile round-up settings, then waits for the RoundUpViewModel to load. click
 * taps the row whose text contains an account number. Choosing ACCOUNT must start the enrolment
 * details screen with a RoundUp for that account. Choosing 100202 must show a
 * MessageDialogFragment and start nothing.
 */
package coop.nisc.android.core.ui.billing

import android.content.Intent
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentDetailsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForRoundUpActivity
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.RoundUpViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Billing screens the signed-in drawer opens, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class DrawerBillingScreensTest : SignedInScreenTest() {

    @Test
    fun choosingAnEnrolledAccountForRoundUpOpensItsEnrolment() {
        val screen = openRoundUp()
        click(screen, ACCOUNT)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(RoundUpEnrollmentDetailsActivity::class.java.name, next.component?.className)
        // The RoundUp extra's accountId is compared as a string with ACCOUNT.
        assertEquals("$ACCOUNT", next.getParcelableExtra<coop.nisc.android.core.pojo.roundUp.RoundUp>("roundUp")?.accountId)
    }

    @Test
    fun anAccountTheSettingsDoNotAllowIsRefused() {
        val screen = openRoundUp()
        click(screen, 100202L)
        // The refusal shows up as the message dialog under its TAG; only after it appears is the
        // absence of a started activity checked.
        waitFor { screen.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null }
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    private fun openRoundUp(): SelectAccountForRoundUpActivity {
        startSession()
        val accounts = inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
        // mobileRoundupSettings!! throws if the co-op configuration has no round-up settings.
        val settings = inject(ConfigurationManager::class.java).coopConfiguration.settings.mobileRoundupSettings!!
        // The eligible class codes come from allowedEnrollmentAccountTypes through
        // ClassCode.valueOf, which throws on a name that is not a ClassCode constant. They are
        // wrapped in an ArrayList for the extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectAccountForRoundUpActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            .putExtra("roundUpSettings", settings)
            .putExtra("roundUpEligibleClassCodes", ArrayList(settings.allowedEnrollmentAccountTypes.map { ClassCode.valueOf(it) }))
        val screen = Robolectric.buildActivity(SelectAccountForRoundUpActivity::class.java, intent).setup().get()
        // ViewModelProvider with the activity as owner returns the same RoundUpViewModel the
        // screen uses, so this live data follows the screen's own load.
        val roundUps = ViewModelProvider(screen).get(RoundUpViewModel::class.java).liveRoundUpAccounts
        // The screen is ready when the load has reported SUCCESS and the list holds more than one
        // row.
        waitFor { roundUps.value?.status == LoadableResource.Status.SUCCESS && (list(screen).adapter?.count ?: 0) > 1 }
        return screen
    }

    private fun list(screen: SelectAccountForRoundUpActivity): ListView = screen.findViewById(R.id.billable_list)

    private fun click(screen: SelectAccountForRoundUpActivity, number: Long) {
        val list = list(screen)
        // Rows are plain strings; the first row whose text contains the number's digits is taken.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).contains("$number") }
        // No row view is passed, and the position doubles as the id.
        list.performItemClick(null, position, position.toLong())
    }
}
