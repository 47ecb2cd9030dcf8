/*
 * Drives the notification screens on a signed-in session and reads the outcome from the member's
 * eventSubscriptions and eventCategorySubscriptions in the stub server's state. Each screen is
 * built by hand from the intent the previous one started, through the local open helper or
 * Robolectric.buildActivity with nextStartedActivity. setBudgetAlert and setPowerUsageAlert each
 * return the notifications screen they began from. listed then sends that screen a save result so
 * it reloads, and deleteFirst removes the alert the reloaded list shows. All waits go through
 * settle, which lets the main looper run a little on each poll.
 */
package coop.nisc.android.core.ui.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.ui.activity.BudgetAlertCreationActivity
import coop.nisc.android.core.ui.activity.DisplayAdvancedSettingsActivity
import coop.nisc.android.core.ui.activity.DisplayBudgetAlertActivity
import coop.nisc.android.core.ui.activity.DisplayPowerUsageActivity
import coop.nisc.android.core.ui.activity.EditSettingsActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPowerUsageAlertActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.ui.fragment.EditPowerUsageFragment
import coop.nisc.android.core.viewmodel.PowerUsageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Budget and power usage alerts, the categories and their contacts, from the notifications screen. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest : SignedInScreenTest() {

    @Test
    fun aBudgetAlertSetIsHeld() {
        signedIn()
        setBudgetAlert()
        // single() also asserts that exactly one subscription was stored. The 150 typed in
        // setBudgetAlert is stored as a string value.
        assertTrue(subscriptions("eventSubscriptions").single().toString().contains("\"value\":\"150\""))
    }

    @Test
    fun aBudgetAlertSavedIsListedAndADeletedOneIsGone() {
        signedIn()
        // The list holds the add row at index 0 and the saved alert at index 1, because listed
        // waits for exactly two children.
        val rows = listed(setBudgetAlert(), R.id.budget_alerts_row, DisplayBudgetAlertActivity::class.java, 1005, R.id.budget_alert_subscription_recycler)
        // The stored 150 appears on the row formatted as currency.
        assertTrue(texts(rows.getChildAt(1)).contains("\$150.00"))
        deleteFirst(rows)
    }

    @Test
    fun aThresholdThatIsNoPositiveWholeNumberIsRefused() {
        signedIn()
        val manage = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        val threshold = openBudgetThreshold(manage)
        val amount = threshold.findViewById<EditText>(R.id.budget_threshold_value)
        amount.setText("-20")
        // The error is set in reaction to the text, so settle waits for it instead of reading it
        // right after setText.
        settle { amount.error != null }
        assertEquals("Please enter a positive, whole number.", amount.error.toString())
        // A refused amount also keeps the continue button disabled, so the flow cannot go on.
        assertFalse(threshold.findViewById<Button>(R.id.continue_button).isEnabled)
    }

    @Test
    fun aPowerUsageAlertSetIsHeld() {
        signedIn()
        // Choosing two accounts sends setPowerUsageAlert through the extra meter step.
        setPowerUsageAlert("100101", "100202")
        val saved = subscriptions("eventSubscriptions").single().toString()
        // saved is passed as the assertion message so a failure prints the stored subscription. It
        // must hold the 40 threshold and one meter from each chosen account.
        assertTrue(saved, saved.contains("\"dailyHighUsageKwhThreshold\",\"value\":\"40\"") && saved.contains("\"value\":\"MB-8801\"") && saved.contains("\"value\":\"MB-8802\""))
    }

    @Test
    fun aPowerUsageAlertSavedIsListedAndADeletedOneIsGone() {
        signedIn()
        // With a single account, setPowerUsageAlert skips the meter step.
        val rows = listed(setPowerUsageAlert("100101"), R.id.power_usage_row, DisplayPowerUsageActivity::class.java, 1003, R.id.power_usage_subscription_recycler)
        // The saved alert's row shows its contact address.
        assertTrue(texts(rows.getChildAt(1)).contains("member@example.com"))
        deleteFirst(rows)
    }

    @Test
    fun settingsOpensTheNotifications() {
        signedIn()
        val manage = open(Robolectric.buildActivity(SettingsActivity::class.java).setup().get(), R.id.settings_notifications, ManageNotificationsActivity::class.java)
        settle { manage.findViewById<View>(R.id.budget_alerts_row).visibility == View.VISIBLE }
    }

    @Test
    fun theAdvancedListShowsTheServersCategories() {
        signedIn()
        val manage = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        val categories = manage.findViewById<ListView>(R.id.advanced_mode_category_list)
        // The adapter may be null until the categories load, so a missing adapter counts as zero
        // rows.
        settle { (categories.adapter?.count ?: 0) == 2 }
        // Rows are made straight from the adapter with getView, so the test does not depend on the
        // ListView having laid out its children. Row 1 is Service.
        val shown = (0 until 2).map { categories.adapter.getView(it, null, categories) }
        assertEquals(listOf("Billing", "Service"), shown.map { texts(it).first() })
        shown[1].performClick()
        // Clicking the row built by getView still makes the notifications screen start the
        // category screen, which is read from that screen's next intent.
        val category = Robolectric.buildActivity(DisplayAdvancedSettingsActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        settle { category.title == "Service" }
    }

    /** Signed in, with the login's accounts stored as home loads them (the alert screens read the stored ones). */
    private fun signedIn() {
        startSession()
        // Called before any alert screen is built. The arguments are passed through unchanged.
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null)
    }

    /** A power usage alert for [accounts]: one account's one meter is taken without asking, more accounts' meters are shown. */
    private fun setPowerUsageAlert(vararg accounts: String): Activity {
        val manage = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        // The power usage row becomes visible only once the notifications screen has loaded.
        settle { manage.findViewById<View>(R.id.power_usage_row).visibility == View.VISIBLE }
        val alerts = open(manage, R.id.power_usage_row, DisplayPowerUsageActivity::class.java)
        val rows = alerts.findViewById<RecyclerView>(R.id.power_usage_subscription_recycler)
        // The single child is the add row, which holds the new_subscription button.
        settle { rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.new_subscription).performClick()
        val select = Robolectric.buildActivity(SelectAccountForPowerUsageAlertActivity::class.java, shadowOf(alerts).nextStartedActivity).setup().get()
        // Each account is clicked in turn, so several accounts can be chosen at once.
        accounts.forEach { chooseAccount(select, it) }
        select.findViewById<Button>(R.id.continue_button).performClick()
        if (accounts.size > 1) {
            // both accounts' meters, shown ticked under their accounts' headers, are taken as shown, then the thresholds
            val step = select.findViewById<ViewGroup>(R.id.power_usage_step)
            // Two accounts give four list rows: a header and a meter for each account.
            settle { step.findViewById<ListView>(android.R.id.list)?.adapter?.count == 4 }
            val meters = step.findViewById<ListView>(android.R.id.list)
            assertTrue((0 until 4).flatMap { texts(meters.adapter.getView(it, null, meters)) }.contains("Meters for account 100101 (1200 Meadow Lane, Cedar Creek, NE 68016)"))
            step.findViewById<Button>(R.id.continue_button).performClick()
        }
        // Both paths end on the threshold step, and its field appears only once that step is
        // shown.
        settle { select.findViewById<View>(R.id.daily_high_value) != null }
        select.findViewById<EditText>(R.id.daily_high_value).setText("40")
        select.findViewById<Button>(R.id.continue_btn).performClick()
        // The contact screen is built from the intent the threshold step started, so it receives
        // the chosen accounts and threshold.
        val contacts = Robolectric.buildActivity(EditSettingsActivity::class.java, shadowOf(select).nextStartedActivity).setup().get()
        // the form reads the chosen accounts' meters once they are loaded, as a member waits for the screen
        val form = contacts.supportFragmentManager.fragments.filterIsInstance<EditPowerUsageFragment>().single()
        // ViewModelProvider on the fragment returns that fragment's existing PowerUsageViewModel,
        // so this reads the form's own liveAccounts rather than a new model.
        settle { ViewModelProvider(form)[PowerUsageViewModel::class.java].liveAccounts.value != null }
        checkContactAndSave(contacts)
        // Saving is asynchronous, so the wait ends only once the server holds a POWER_USAGE_ALERT
        // subscription.
        settle { subscriptions("eventSubscriptions").any { it.toString().contains("POWER_USAGE_ALERT") } }
        return manage
    }

    private fun setBudgetAlert(): Activity {
        val manage = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        val threshold = openBudgetThreshold(manage)
        // aBudgetAlertSetIsHeld and the listed row both look for this amount of 150.
        threshold.findViewById<EditText>(R.id.budget_threshold_value).setText("150")
        threshold.findViewById<Button>(R.id.continue_button).performClick()
        checkContactAndSave(threshold)
        // Saving is asynchronous, so the wait ends only once a subscription with budgetCost is
        // stored.
        settle { subscriptions("eventSubscriptions").any { it.toString().contains("\"budgetCost\"") } }
        return manage
    }

    /** The alerts list as the notifications screen opens it again once the save's result reloaded it: the add row and one alert. */
    private fun listed(manage: Activity, row: Int, screen: Class<out Activity>, saved: Int, list: Int): RecyclerView {
        // The row's text from before the result is kept so the wait can tell when the reload has
        // changed it.
        val before = manage.findViewById<TextView>(row).text.toString()
        // receiveResult delivers the code saved to the notifications screen, as if screen had
        // returned it. The screen reacts by reloading its rows.
        shadowOf(manage).receiveResult(android.content.Intent(manage, screen), saved, null)
        settle { manage.findViewById<TextView>(row).text.toString() != before }
        // The alert screen is opened again after the reload, so it starts from the alerts the
        // server now holds.
        val rows = open(manage, row, screen).findViewById<RecyclerView>(list)
        settle { rows.childCount == 2 }
        return rows
    }

    private fun deleteFirst(rows: RecyclerView) {
        // Index 1 is the saved alert and index 0 is the add row.
        rows.getChildAt(1).findViewById<View>(R.id.delete_btn).performClick()
        // The list's context is its activity, which hosts the confirmation dialog fragment.
        val screen = rows.context as androidx.fragment.app.FragmentActivity
        settle { screen.supportFragmentManager.findFragmentByTag("ConfirmationDialogFragment") != null }
        val confirm = screen.supportFragmentManager.findFragmentByTag("ConfirmationDialogFragment") as androidx.fragment.app.DialogFragment
        (confirm.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait covers both the server emptying and the list falling back to the add row alone.
        settle { subscriptions("eventSubscriptions").isEmpty() && rows.childCount == 1 }
    }

    @Test
    fun theContactsOfANotificationCategoryAreSavedBesideTheOthers() {
        signedIn()
        val manage = Robolectric.buildActivity(ManageNotificationsActivity::class.java).setup().get()
        val categories = manage.findViewById<ListView>(R.id.advanced_mode_category_list)
        settle { (categories.adapter?.count ?: 0) == 2 }
        // Row 1 is Service, as theAdvancedListShowsTheServersCategories checks.
        categories.adapter.getView(1, null, categories).performClick()
        val category = Robolectric.buildActivity(DisplayAdvancedSettingsActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        settle { category.title == "Service" }
        category.findViewById<View>(R.id.edit_button).performClick()
        val contacts = Robolectric.buildActivity(EditSettingsActivity::class.java, shadowOf(category).nextStartedActivity).setup().get()
        checkContactAndSave(contacts)
        settle { subscriptions("eventCategorySubscriptions").any { it.toString().contains("SERVICE") } }
        val saved = subscriptions("eventCategorySubscriptions").map { it.asJsonObject }
        // The new SERVICE entry is stored after BILLING rather than replacing it, and the order of
        // the two is checked too.
        assertEquals(listOf("BILLING", "SERVICE"), saved.map { it.get("categoryId").asString })
        // The category's contact is the member's e-mail address, sent by e-mail transport.
        assertEquals("member@example.com", saved[1].getAsJsonArray("contactIds")[0].asString)
        assertEquals("EMAIL", saved[1].get("messengerTransportType").asString)
    }

    private fun openBudgetThreshold(manage: Activity): Activity {
        // Every budget test takes the same path here: open budget alerts, click the add row,
        // choose account 100101 and continue to the threshold step.
        settle { manage.findViewById<View>(R.id.budget_alerts_row).visibility == View.VISIBLE }
        val alerts = open(manage, R.id.budget_alerts_row, DisplayBudgetAlertActivity::class.java)
        val rows = alerts.findViewById<RecyclerView>(R.id.budget_alert_subscription_recycler)
        settle { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val create = Robolectric.buildActivity(BudgetAlertCreationActivity::class.java, shadowOf(alerts).nextStartedActivity).setup().get()
        // The account list appears after the creation screen has loaded, so it is awaited before
        // chooseAccount looks in it.
        settle { create.findViewById<View>(R.id.account_list) != null }
        chooseAccount(create, "100101")
        create.findViewById<Button>(R.id.continue_button).performClick()
        settle { create.findViewById<View>(R.id.budget_threshold_value) != null }
        return create
    }

    /** As waitFor, letting frames pass so that lists lay out their rows. */
    private fun settle(condition: () -> Boolean) = waitFor {
        // idleFor moves the looper's clock forward 50 ms and runs whatever falls due, so posted
        // layout passes and delays run between polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun chooseAccount(screen: Activity, number: String) {
        val list = screen.findViewById<RecyclerView>(R.id.account_list)
        // Polls until some laid-out row's texts contain the number. contains lets the number match
        // inside a longer label.
        settle { (0 until list.childCount).any { texts(list.getChildAt(it)).any { t -> t.contains(number) } } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(number) } }.performClick()
    }

    private fun checkContactAndSave(screen: Activity) {
        // Exactly one e-mail contact checkbox is expected, for the member's address.
        settle { screen.findViewById<ViewGroup>(R.id.email_contacts)?.childCount == 1 }
        (screen.findViewById<ViewGroup>(R.id.email_contacts).getChildAt(0) as CheckBox).isChecked = true
        // Saving returns without waiting, so callers poll the server's state for the stored
        // subscription.
        screen.findViewById<Button>(R.id.save_button).performClick()
    }

    private fun <A : Activity> open(from: Activity, row: Int, screen: Class<A>): A {
        from.findViewById<View>(row).performClick()
        // The screen is built from the intent the click started, so it gets that intent's extras.
        return Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Returns an empty list when the member has no array under kind or the value is not a JSON
     * array. first throws if the member itself is missing.
     */
    private fun subscriptions(kind: String) = StubServer.state().data.getAsJsonArray("users")
        .map { it.asJsonObject }.first { it.get("username").asString == "member@example.com" }
        .let { (it.get(kind) as? com.google.gson.JsonArray)?.toList().orEmpty() }
}
