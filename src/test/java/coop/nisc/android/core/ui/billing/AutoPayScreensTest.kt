package coop.nisc.android.core.ui.billing

import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.AutoPayChangeType
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.AutoPayCopyAccountListActivity
import coop.nisc.android.core.ui.activity.AutoPaySuccessActivity
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Auto pay: after a change, using the same method on the member's other accounts. */
@RunWith(RobolectricTestRunner::class)
class AutoPayScreensTest : SignedInScreenTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theCardIsCopiedToTheAccountTicked() {
        val list = copyScreen()
        list.performItemClick(null, 0, 0)
        val screen = list.context as FragmentActivity
        screen.findViewById<View>(R.id.copy_button).performClick()

        waitFor { messageShown(screen) }
        assertEquals("************1111", autoPayOf(OTHER)?.account?.maskedNbr)
    }

    @Test
    fun nothingIsCopiedWithoutAnAccountTicked() {
        val screen = copyScreen().context as FragmentActivity
        screen.findViewById<View>(R.id.copy_button).performClick()

        waitFor { messageShown(screen) }
        assertEquals("*****6789", autoPayOf(OTHER)?.account?.maskedNbr)
    }

    private fun copyScreen(): ListView {
        startSession()
        val account = accounts().first { it.summary.id.acctNbr == ACCOUNT }
        val card = inject(BillingProvider::class.java).getPaymentMethods(listOf(account)).first { it.accountNbr == "$ACCOUNT" }
        val success = Robolectric.buildActivity(AutoPaySuccessActivity::class.java, Intent(app, AutoPaySuccessActivity::class.java)
            .putExtra("coop.nisc.android.core.autoPayChangeType", AutoPayChangeType.ENROLL)
            .putExtra("coop.nisc.android.core.Account", account)
            .putExtra("coop.nisc.android.core.NiscEAcct", card)).setup().get()
        success.findViewById<View>(R.id.auto_pay_other_accounts_button).performClick()

        val intent = shadowOf(success).nextStartedActivity
        assertEquals(AutoPayCopyAccountListActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(AutoPayCopyAccountListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.copy_account_list)
        waitFor { list.adapter != null }
        return list
    }

    private fun messageShown(screen: FragmentActivity) =
        screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.any { it is MessageDialogFragment }

    private fun autoPayOf(number: Long) =
        inject(BillingProvider::class.java).getRecurringPaymentMethods(accounts().filter { it.summary.id.acctNbr == number })[number]?.firstOrNull()

    private fun accounts(): List<Account> =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!

    companion object {
        private const val OTHER = 100202L
    }
}
