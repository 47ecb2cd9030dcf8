/*
 * A three-step flow in one activity: choose accounts, then meters, then thresholds. The account
 * list stays in the layout, while the meter and threshold fragments are placed in the
 * power_usage_step container and pushed onto the back stack. Each step writes its choices into
 * this activity's own intent, and the next fragment reads them from there. That intent is the
 * state the steps share, so the steps must run in order: accounts, then meters, then thresholds. A
 * result of 1003 from any activity started here ends the whole flow with the same result.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.account.SelectableAccount
import coop.nisc.android.core.ui.adapter.MultiAccountSelectRecyclerAdapter
import coop.nisc.android.core.ui.fragment.MultiMeterSelectionFragment
import coop.nisc.android.core.ui.fragment.PowerUsageThresholdFragment

/**
 * A new power usage alert: the accounts (of the "AccountServiceMap" extra), then their meters, then the
 * thresholds, which go on to the contacts (EditSettingsActivity). The choices are kept in this intent's
 * extras, where the meter and threshold screens read them. A saved alert (1003) closes the flow.
 */
class SelectAccountForPowerUsageAlertActivity : BaseActivity(), MultiMeterSelectionFragment.MultiMeterListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account_for_power_usage)
        setTitle(R.string.manage_notifications_power_usage_title)
        // With no map extra, an empty map is used, so the list filtered from it below is empty.
        val serviceMap = intent.getParcelableExtra<AccountServiceMap>(SERVICE_MAP) ?: AccountServiceMap()
        val allAccounts = SmartHubToothpick.injector.getInstance(AccountRepository::class.java).getAccounts(null)
        // Only the repository's accounts that the service map holds are offered, each wrapped so
        // that it can carry a checked state.
        val accounts = serviceMap.filterAccountsWithServiceMap(allAccounts).map { SelectableAccount(it) }
        val continueButton = findViewById<Button>(R.id.continue_button)
        // Continue stays disabled until at least one box is checked; each toggle below counts the
        // checked accounts again.
        continueButton.isEnabled = false
        findViewById<RecyclerView>(R.id.account_list).adapter = MultiAccountSelectRecyclerAdapter(accounts, getCoopSettings()) { account, checked ->
            account.isSelected = checked
            continueButton.isEnabled = accounts.any { it.isSelected }
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener { finish() }
        val accountStep = findViewById<View>(R.id.account_step)
        supportFragmentManager.addOnBackStackChangedListener {
            // The account step is hidden while any later step is on the back stack. Going back
            // until the stack is empty shows it again.
            accountStep.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        continueButton.setOnClickListener {
            val selected = accounts.filter { it.isSelected }.map { it.account }
            // This overwrites the incoming map with only the chosen accounts, which is the
            // narrowed set that the meter step reads.
            intent.putExtra(SERVICE_MAP, AccountServiceMap(selected))
            // The single Account extra is kept only when exactly one account is chosen. Otherwise
            // it is removed, so that a choice left from an earlier pass through this step does not
            // stay behind.
            if (selected.size == 1) intent.putExtra("coop.nisc.android.core.Account", selected[0]) else intent.removeExtra("coop.nisc.android.core.Account")
            replaceFragment(R.id.power_usage_step, MultiMeterSelectionFragment(), "meters", true)
        }
    }

    override fun saveClicked(selectedMeters: ArrayList<String>, autoSelected: Boolean) {
        intent.putStringArrayListExtra("selectedMeters", selectedMeters)
        // When the meters were picked automatically, the meter step is popped first. Back from the
        // thresholds then returns to the accounts instead of to a meter screen that the user never
        // used.
        if (autoSelected) supportFragmentManager.popBackStack()
        replaceFragment(R.id.power_usage_step, PowerUsageThresholdFragment(), "thresholds", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the user on the current step.
        if (resultCode == 1003) {
            setResult(1003)
            finish()
        }
    }

    companion object {
        private const val SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
    }
}
