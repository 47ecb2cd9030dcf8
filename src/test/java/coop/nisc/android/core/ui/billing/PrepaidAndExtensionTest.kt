/*
 * Drives prepaid, reconnect, payment extension, notification and paperless screens for the
 * signed-in seed member against StubServer. Each test edits the server's seeded JSON, starts the
 * session, builds screens with Robolectric and waits on what a finished load or save changes.
 * Results are then checked in the server's state through the user, serverAccount and
 * extensionCount helpers, or through the app's own providers. Screens started by another are built
 * from that one's started intent, and a result for another screen is passed back by hand.
 */
package coop.nisc.android.core.ui.billing

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.ListFragment
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.DisplayPrepaidBalanceActivity
import coop.nisc.android.core.ui.activity.EditSettingsActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsActivity
import coop.nisc.android.core.ui.activity.PaperBillSettingsActivity
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity
import coop.nisc.android.core.ui.activity.PrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.ReconnectAccountListActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentExtensionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPrepaidHistoryActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.dialog.PaperlessBillSettingsDialogFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.math.BigDecimal

/** Prepaid, reconnect, payment extension and paperless jobs against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PrepaidAndExtensionTest : SignedInScreenTest() {

    /**
     * Read anew on each access, so it is always the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun prepaidHistoryShowsTheBalanceOfTheChosenAccount() {
        // Both accounts are made prepaid so each has a row in the chooser.
        serverAccount(ACCOUNT).addProperty("consClassCd", "P")
        serverAccount(100202L).addProperty("consClassCd", "P")
        startSession()
        val chooser = Robolectric.buildActivity(SelectAccountForPrepaidHistoryActivity::class.java,
            Intent(app, SelectAccountForPrepaidHistoryActivity::class.java)
                .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts()))).setup().get()
        // The list is the listView of the activity's one ListFragment; single() fails if there are
        // none or several.
        val list = chooser.supportFragmentManager.fragments.filterIsInstance<ListFragment>().single().listView
        waitFor { (list.adapter?.count ?: 0) > 2 }
        // Rows are found by account number, not position, since the list also holds rows that are
        // not accounts.
        val row = positionOf(list, 100202L)
        // The click is given a real row view from the adapter rather than null.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)

        val screen = Robolectric.buildActivity(PrepaidHistoryActivity::class.java, shadowOf(chooser).nextStartedActivity).setup().get()
        val history = screen.findViewById<ListView>(R.id.payment_history_list)
        waitFor { history.adapter != null }
        // The first history item is the balance line, a plain string.
        assertEquals("Current balance: $36.25", history.adapter.getItem(0))
    }

    @Test
    fun prepaidLowBalanceDaysAreSavedOnTheServer() {
        startSession()
        // The result is not used; only the load matters.
        accounts() // loaded as home loads them after sign-in
        // the notification settings' prepaid row shows the account's notice balance, Continue goes on to the days
        val notifications = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        notifications.findViewById<View>(R.id.prepaid_balance_row).performClick()
        val balances = Robolectric.buildActivity(DisplayPrepaidBalanceActivity::class.java, shadowOf(notifications).nextStartedActivity).setup().get()
        val list = balances.findViewById<RecyclerView>(R.id.accounts_list)
        // One row: the member's one prepaid account.
        waitFor { list.adapter?.itemCount == 1 }
        balances.findViewById<View>(R.id.prepaid_balance_continue).performClick()
        val intent = shadowOf(balances).nextStartedActivity
        // The tab extra opens the edit screen on the prepaid notification settings.
        assertEquals(PrepaidNotification.TAG, intent.getStringExtra("currentTab"))
        val screen = Robolectric.buildActivity(EditSettingsActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.maximum_days).setText("10")
        screen.findViewById<EditText>(R.id.days_additional_credit).setText("3")

        screen.findViewById<View>(R.id.edit_settings_save).performClick()

        // The screen returns RESULT_OK once the save has come back.
        waitFor { shadowOf(screen).resultCode == Activity.RESULT_OK }
        // The saved values are kept as one-element string arrays under the PREPAID_BALANCE
        // subscription of the first user.
        val saved = user().getAsJsonArray("eventSubscriptions").map { it.asJsonObject }.single { it.get("eventName").asString == "PREPAID_BALANCE" }
        val settings = saved.getAsJsonObject("notificationParameterSettings")
        assertEquals("10", settings.getAsJsonArray("maximumDays")[0].asString)
        assertEquals("3", settings.getAsJsonArray("daysAdditionalCredit")[0].asString)
    }

    @Test
    fun aChosenReconnectPaysTheReconnectFee() {
        // A disconnected account with a reconnect fee of 25.
        serverAccount(100202L).apply { addProperty("dnpSw", "Y"); addProperty("reconnectFee", 25) }
        startSession()
        val intent = Intent(app, PaymentDetailsActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts().filter { it.summary.id.acctNbr == 100202L }))
            .putExtra("coop.nisc.android.core.PaymentAmount", "10.00")
        val payment = Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
        // After loading, the payment screen starts the reconnect chooser for a result by itself.
        waitFor { shadowOf(payment).peekNextStartedActivityForResult() != null }
        val started = shadowOf(payment).nextStartedActivityForResult
        assertEquals(ReconnectAccountListActivity::class.java.name, started.intent.component!!.className)
        val chooser = Robolectric.buildActivity(ReconnectAccountListActivity::class.java, started.intent).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.reconnected_accounts_list)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Ticks the first row's fee box, then saves, which sets the chooser's result intent.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.reconnect_fee_cb).performClick()
        chooser.findViewById<View>(R.id.save_button).performClick()
        // The two activities were built separately, so the chooser's result is handed to the
        // payment screen here.
        shadowOf(payment).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)

        // Submit is enabled only after the chosen reconnect has been applied.
        waitFor { payment.findViewById<View>(R.id.payment_submit).isEnabled }
        payment.findViewById<View>(R.id.payment_submit).performClick()

        waitFor { shadowOf(payment).resultCode == Activity.RESULT_OK }
        val pending = inject(BillingProvider::class.java).getPendingPaymentHistory(100202L).map { it.paymentAmount }
        // compareTo ignores scale, so 25 matches a stored 25.00, which equals would not.
        assertTrue(pending.any { it.compareTo(BigDecimal(25)) == 0 })
    }

    @Test
    fun aRequestedPaymentExtensionShowsItsInstallments() {
        val screen = paymentExtensions()
        requestExtension(screen, "100.00")

        // A request of 100.00 yields two installment rows, a RESULT_OK result and one extension on
        // the server.
        waitFor { screen.findViewById<LinearLayout>(R.id.installments_container)?.childCount == 2 }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(1, extensionCount())
    }

    @Test
    fun anExtensionAboveTheAmountDueIsRefused() {
        val screen = paymentExtensions()
        requestExtension(screen, "5000")

        // The refusal is shown as a MessageDialogFragment, searched among the fragments and their
        // children.
        waitFor { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.any { it is MessageDialogFragment } }
        // Nothing is stored and the screen's result stays RESULT_CANCELED.
        assertEquals(0, extensionCount())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun aConfirmedPaperlessChoiceIsSaved() {
        startSession()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_paperless).performClick()
        val screen = Robolectric.buildActivity(PaperBillSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = screen.findViewById<ListView>(android.R.id.list)
        waitFor { (list.adapter?.count ?: 0) == 3 }
        // Toggling the first row's switch opens the confirmation dialog.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.paperless_bill_settings_switch).performClick()

        val dialog = waitForDialog(screen)
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Only the account of the chosen row changes; the other keeps isPrintedBillOn false.
        waitFor { serverAccount(ACCOUNT).get("isPrintedBillOn").asBoolean }
        assertFalse(serverAccount(100202L).get("isPrintedBillOn").asBoolean)
    }

    /**
     * Must run before startSession so the session sees both flags; an empty list means no
     * extension exists yet.
     */
    private fun paymentExtensions(): SelectAccountForPaymentExtensionActivity {
        // a co-op that offers payment extensions (the drawer shows the entry then)
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek").getAsJsonObject("settings")
            .apply { addProperty("allowPaymentExtensions", true); addProperty("showPaymentExtensions", true) }
        startSession()
        val intent = Intent(app, SelectAccountForPaymentExtensionActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts()))
            .putParcelableArrayListExtra("coop.nisc.android.core.paymentExtensions", arrayListOf())
        return Robolectric.buildActivity(SelectAccountForPaymentExtensionActivity::class.java, intent).setup().get()
    }

    private fun requestExtension(screen: SelectAccountForPaymentExtensionActivity, amount: String) {
        val list = screen.findViewById<ListView>(R.id.payment_extension_list)
        // the row is enabled once the eligible accounts have arrived
        waitFor { list.adapter?.count?.let { it > 2 && list.adapter.getView(positionOf(list, ACCOUNT), null, list).isEnabled } == true }
        list.performItemClick(null, positionOf(list, ACCOUNT), 0)
        // The click opens the amount dialog, read back as the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.payment_extension_amount)!!.setText(amount)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun waitForDialog(screen: FragmentActivity): PaperlessBillSettingsDialogFragment {
        var found: PaperlessBillSettingsDialogFragment? = null
        waitFor {
            // The dialog fragment may sit in the activity's fragments, their children or their
            // parent's list, so all three are searched until one is showing.
            found = screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments + it.parentFragmentManager.fragments }
                .filterIsInstance<PaperlessBillSettingsDialogFragment>().firstOrNull()
            found?.dialog?.isShowing == true
        }
        return found!!
    }

    /**
     * Skips rows that are not accounts; first() throws if no row has this number.
     */
    private fun positionOf(list: ListView, number: Long) =
        (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Account)?.summary?.id?.acctNbr == number }

    /**
     * Gson returns null for a missing array, so an account with no extensions counts 0.
     */
    private fun extensionCount() = StubServer.state().data.getAsJsonObject("paymentExtensions").getAsJsonArray("$ACCOUNT")?.size() ?: 0

    /**
     * The first seeded user, who holds the notification subscriptions.
     */
    private fun user() = StubServer.state().data.getAsJsonArray("users")[0].asJsonObject

    /**
     * The !! fails if the model returns no account list.
     */
    private fun accounts(): List<Account> =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
}
