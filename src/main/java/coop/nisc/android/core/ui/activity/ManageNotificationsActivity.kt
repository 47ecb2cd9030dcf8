/*
 * Builds the notification settings screen. A ViewModel loads the login's messenger data, and the
 * budget alert and power usage rows are bound from it. The category list goes in a fragment added
 * once, and a prepaid row is shown only when prepaid accounts exist. Each alert row carries a
 * "notificationInfo" bundle, built from the co-op's notification definition and the login's
 * subscriptions, to its alert screen. Result codes 1003 to 1006 from that screen force a reload.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertNotification
import coop.nisc.android.core.pojo.messenger.notification.ComplexNotificationType
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification
import coop.nisc.android.core.ui.fragment.ManageNotificationsAdvancedFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilManageNotifications
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * The login's notifications: its budget alerts and power usage alerts (where the co-op offers them)
 * and the notification categories (ManageNotificationsAdvancedFragment), from its messenger data.
 */
class ManageNotificationsActivity : BaseActivity() {

    private lateinit var viewModel: MessengerSubscriptionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_notifications)
        setTitle(R.string.manage_notifications_title)
        // The ViewModel outlives configuration changes, so its data can be reused after
        // recreation.
        viewModel = ViewModelProvider(this)[MessengerSubscriptionViewModel::class.java]
        viewModel.liveMessengerData.observe(this, LoadableResourceObserver(
            onSuccess = { data ->
                removeLoading()
                bindAlertRow(R.id.budget_alerts_row, data, ComplexNotificationType.BUDGET_ALERT, DisplayBudgetAlertActivity::class.java)
                bindAlertRow(R.id.power_usage_row, data, ComplexNotificationType.POWER_USAGE_ALERT, DisplayPowerUsageActivity::class.java)
            },
            onError = { removeLoading(); if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.generic_dialog_msg_error)) },
            onLoading = { showLoading() }
        ))
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.advanced_container, ManageNotificationsAdvancedFragment()).commit()
        }
        // Fetches only when the ViewModel holds nothing yet; after rotation the existing data is
        // re-delivered to the observer.
        if (viewModel.liveMessengerData.value == null) load(false)
        bindPrepaidRow()
    }

    /** With prepaid accounts, the balance their members are told of is set there. */
    private fun bindPrepaidRow() {
        // The row is hidden when none of the active accounts is prepaid; its screen is opened for
        // all accounts instead of one.
        val prepaid = UtilAccount.getPrepaidAccounts(activeAccounts())
        findViewById<View>(R.id.prepaid_balance_row).apply {
            visibility = if (prepaid.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                startActivity(Intent(this@ManageNotificationsActivity, DisplayPrepaidBalanceActivity::class.java)
                    .putExtra("notificationInfo", Bundle().apply { putString("selectedAccount", UtilManageNotifications.ALL_ACCOUNTS) }))
            }
        }
    }

    /**
     * Queries the account repository on every call, which happens once per alert row and once for
     * the prepaid row.
     */
    private fun activeAccounts() = UtilAccount.getActiveAccountsForManageNotifications(
        SmartHubToothpick.injector.getInstance(AccountRepository::class.java).getAccounts(null))

    /**
     * Falls back to "" when no e-mail is registered. forceRefresh is false on first load and true
     * after an alert changed.
     */
    private fun load(forceRefresh: Boolean) =
        viewModel.getManageNotificationData(preferenceManager.providerPreferences.registeredEmail ?: "", forceRefresh)

    private fun bindAlertRow(rowId: Int, data: MobileManageNotificationsData?, type: ComplexNotificationType, screen: Class<*>) {
        val row = findViewById<TextView>(rowId)
        // The row is hidden when no data has arrived or the co-op defines no notification of this
        // type.
        val info = data?.let { notificationInfo(it, type) }
        row.visibility = if (info == null) View.GONE else View.VISIBLE
        if (info == null) return
        // The subscription count comes from the list matching the row's type; a missing list
        // counts as 0.
        val count = info.getParcelableArrayList<android.os.Parcelable>(
            if (type == ComplexNotificationType.BUDGET_ALERT) "budgetAlertSubscriptions" else "powerUsageSubscriptions")?.size ?: 0
        // The display name may be null here, because the name fallback applies only inside
        // notificationInfo.
        row.text = getString(R.string.manage_notifications_alert_row, data.complexNotifications?.get(type.type)?.notificationDisplayName, count)
        row.setOnClickListener { startActivityForResult(Intent(this, screen).putExtra("notificationInfo", info), ALERTS) }
    }

    /** The "notificationInfo" the alert screens read: the category and the login's alerts of that kind. */
    private fun notificationInfo(data: MobileManageNotificationsData, type: ComplexNotificationType): Bundle? {
        val definition = data.complexNotifications?.get(type.type) ?: return null
        val name = definition.notificationDisplayName ?: type.type
        // Only the two alert types reach this method, so anything that isn't a budget alert is
        // built as a power usage notification.
        val notification = if (type == ComplexNotificationType.BUDGET_ALERT) BudgetAlertNotification(type.type, name, definition.notificationDescription)
            else PowerUsageNotification(type.type, name, definition.notificationDescription)
        // Fills the notification's subscription lists from the login's event subscriptions, the
        // definition, the co-op settings and the active accounts.
        notification.buildComplexNotification(data.complexEventSubscriptions.orEmpty(), definition, getCoopSettings(), activeAccounts(), null)
        // Both lists are always put, so each alert screen can read its own key whatever the
        // category.
        return Bundle().apply {
            putString("categoryId", type.type)
            putParcelableArrayList("budgetAlertSubscriptions", notification.getBudgetAlertSubscriptions())
            putParcelableArrayList("powerUsageSubscriptions", notification.getPowerUsageSubscriptions())
        }
    }

    /** An alert saved (1003, 1005) or deleted (1004, 1006) there: the data is read again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including cancel, keeps the current data.
        if (requestCode == ALERTS && resultCode in 1003..1006) load(true)
    }

    companion object {
        private const val ALERTS = 139
    }
}
