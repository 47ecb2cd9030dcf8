/*
 * Changes or deletes the auto pay method of the member's other account from the auto pay account
 * list, then copies the change to the member's account chosen on the copy list. success changes
 * the seed so the other account qualifies, walks the chooser and method form, and hands the form's
 * result back to the chooser to reach the success screen. copyScreen saves a new description
 * through success and opens the copy list. Results are read back through the billing provider for
 * the loaded accounts.
 */
package coop.nisc.android.core.ui.billing

import android.view.View
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.AutoPayCopyAccountListActivity
import coop.nisc.android.core.ui.activity.AutoPaySuccessActivity
import coop.nisc.android.core.ui.activity.SelectAccountForAutoPayActivity
import coop.nisc.android.core.ui.activity.StoredPaymentMethodActivity
import coop.nisc.android.core.ui.adapter.AccountAndPaymentAdapter.AccountAndPayment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Auto pay from its account list: a method changed or deleted, then the same on the member's other accounts. */
@RunWith(RobolectricTestRunner::class)
class AutoPayScreensTest : SignedInScreenTest() {

    @Test
    fun anUpdatedMethodIsCopiedToTheAccountTicked() {
        val list = copyScreen()
        // The row is picked by its account number matching ACCOUNT. Clicking the row ticks it for
        // copying.
        list.performItemClick(null, (0 until list.count).first { (list.adapter.getItem(it) as AccountAndPayment).account.summary.id.acctNbr == ACCOUNT }, 0)
        // The list's context is the copy screen itself, where the copy button lives.
        val screen = list.context as FragmentActivity
        screen.findViewById<View>(R.id.copy_button).performClick()

        waitFor { messageShown(screen) }
        // The ticked account now has a method with the description that was saved on the other
        // account.
        assertEquals("Household checking", autoPayOf(ACCOUNT)?.account?.description)
    }

    @Test
    fun nothingIsCopiedWithoutAnAccountTicked() {
        val screen = copyScreen().context as FragmentActivity
        screen.findViewById<View>(R.id.copy_button).performClick()

        waitFor { messageShown(screen) }
        // Pressing copy with nothing ticked still shows a message, and the account gets no method.
        assertNull(autoPayOf(ACCOUNT))
    }

    @Test
    fun aDeletedMethodIsACancellation() {
        // Deleting the method takes the same path to the success screen as saving one.
        val success = success { it.findViewById<View>(R.id.delete_btn).performClick() }

        // The success screen's text reports a cancellation, and the other account has no method
        // left.
        assertTrue(texts(success).any { it.contains("cancelled") })
        assertNull(autoPayOf(OTHER))
    }

    /** The other account's auto pay method gets a new description, and the success screen offers it to the rest. */
    private fun copyScreen(): ListView {
        // Saves the other account's method with a new description, then follows the success
        // screen's button to the copy list.
        val success = success { form ->
            form.findViewById<FloatingEditText>(R.id.description).setText("Household checking")
            form.findViewById<View>(R.id.continue_btn).performClick()
        }
        assertTrue(texts(success).any { it.contains("updated") })
        success.findViewById<View>(R.id.auto_pay_other_accounts_button).performClick()

        val screen = open(AutoPayCopyAccountListActivity::class.java, success)
        val list = screen.findViewById<ListView>(R.id.copy_account_list)
        // The adapter is set once the accounts have loaded, and the caller picks rows from it.
        waitFor { list.adapter != null }
        return list
    }

    // The auto pay list's row for the other account opens its method; [change] saves or deletes it
    private fun success(change: (FragmentActivity) -> Unit): AutoPaySuccessActivity {
        // the other account regular, not prepaid as seeded: auto pay lists regular accounts
        StubServer.state().data.getAsJsonArray("accounts").map { it.asJsonObject.getAsJsonObject("summary") }
            .first { it.getAsJsonObject("id").get("acctNbr").asLong == OTHER }.addProperty("consClassCd", "")
        // The seed is changed before the session starts, so the accounts loaded for this session
        // include the changed one.
        startSession()
        val chooser = Robolectric.buildActivity(SelectAccountForAutoPayActivity::class.java).setup().get()
        val accounts = chooser.findViewById<ListView>(R.id.billable_list)
        waitFor { accounts.adapter != null }
        // The chooser's row for the other account is found by its text containing the account
        // number.
        accounts.performItemClick(null, (0 until accounts.count).first { accounts.adapter.getItem(it).toString().contains("$OTHER") }, 0)
        // Taking the intent also removes it from the chooser's started list, so the next read
        // returns the following start.
        val started = shadowOf(chooser).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(StoredPaymentMethodActivity::class.java, started).setup().get()
        waitFor { form.findViewById<View>(R.id.continue_btn) != null }
        change(form)
        // The form finishes once the save or delete is done. Its result code is then handed to the
        // chooser, which is expected to start the success screen next.
        waitFor { form.isFinishing }
        shadowOf(chooser).receiveResult(started, shadowOf(form).resultCode, null)
        val intent = shadowOf(chooser).nextStartedActivityForResult.intent
        assertEquals(AutoPaySuccessActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AutoPaySuccessActivity::class.java, intent).setup().get()
    }

    /**
     * Searches the top-level fragments and their child fragments for a message dialog.
     */
    private fun messageShown(screen: FragmentActivity) =
        screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.any { it is MessageDialogFragment }

    /**
     * The methods are keyed by account number. This returns null when the account has none, and
     * otherwise the first method.
     */
    private fun autoPayOf(number: Long) =
        inject(BillingProvider::class.java).getRecurringPaymentMethods(accounts().filter { it.summary.id.acctNbr == number })[number]?.firstOrNull()

    /**
     * The account list is expected to be loaded; otherwise the !! throws.
     */
    private fun accounts(): List<Account> =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!

    companion object {
        /**
         * The account whose method is changed or deleted. ACCOUNT, from the base class, is the one
         * the change is copied to.
         */
        private const val OTHER = 100202L
    }
}
