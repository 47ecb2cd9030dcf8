/*
 * Reads the meter summaries from the intent and loads the member's accounts. Once the accounts
 * arrive, it either opens the reading form for the only meter or lists the meters to pick from.
 * The accounts are kept in a field because the form needs the account whose number matches the
 * chosen summary. Confirmation-dialog answers reach this activity as the listener, which passes
 * them to the form fragment found by its tag.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.EnterMeterReadingFragment
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * Lists the meters whose reading the member may enter (the ConsumerReadMeterData extra) and opens
 * the reading form of the one chosen, straight away when there is only one.
 */
class EnterMeterReadingActivity : BaseActivity(), ConfirmationDialogFragment.ConfirmationDialogListener {

    /**
     * Stays empty until the account request succeeds, so a meter chosen before then finds no
     * account.
     */
    private var accounts: List<Account> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singlepane_empty)
        setTitle(R.string.bill_pay_title_meter_reading_enter_meter_reading)
        // The summaries may come as a serializable or a parcelable list. The serializable form is
        // tried first, and when neither is present the list is empty.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val summaries = (intent.getSerializableExtra(EXTRA_SUMMARIES) as? ArrayList<ConsumerReadMeterSummary>)
            ?: intent.getParcelableArrayListExtra(EXTRA_SUMMARIES) ?: arrayListOf()
        val viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        viewModel.liveAccounts.observe(this, LoadableResourceObserver(
            { result ->
                removeLoading()
                accounts = result.orEmpty()
                // After a recreation the restored form is kept. The list or form is built only on
                // a fresh start or when no form fragment exists.
                if (savedInstanceState == null || fragment() == null) show(summaries)
            },
            { showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { showLoading() }
        ))
        // The account-service map extra, if any, is passed along with the account request.
        viewModel.getAccounts(false, accountServiceMap = intent.getParcelableExtra<AccountServiceMap>(EXTRA_ACCOUNT_SERVICE_MAP))
    }

    private fun show(summaries: List<ConsumerReadMeterSummary>) {
        // Exactly one meter opens its form at once, with no list. Zero meters give an empty list.
        if (summaries.size == 1) {
            open(summaries[0], false)
            return
        }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            summaries.map { "${it.serviceLocationAddress}\n${getString(R.string.usage_label_meter)} ${it.meter}" })
        list.setOnItemClickListener { _, _, position, _ -> open(summaries[position], true) }
        setTitle(R.string.meter_reading_choose_meter)
        // The list replaces the whole content view, so root_container is gone while the list is
        // shown.
        setContentView(list)
    }

    private fun open(summary: ConsumerReadMeterSummary, fromList: Boolean) {
        // Coming from the list, the container layout has to be set again before the fragment can
        // be placed in it.
        if (fromList) setContentView(R.layout.activity_singlepane_empty)
        // The summary's account number must match a loaded account. Otherwise an error dialog is
        // shown and no form opens.
        val account = accounts.firstOrNull { it.summary.id.acctNbr == summary.accountNumber }
            ?: return showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts))
        // a reading already processed this cycle may be changed only where the co-op allows it
        val allowUpdate = summary.presentMeterReading == null || coopSettings.enterMeterReadingsUpdatePresentAllowed
        // With a present reading and the co-op setting off, allowUpdate is false. With no present
        // reading it is true whatever the setting.
        replaceFragment(R.id.root_container, EnterMeterReadingFragment.createInstance(account, summary, allowUpdate), FRAGMENT_TAG, false)
    }

    private fun fragment() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? EnterMeterReadingFragment

    /**
     * Dialog answers are forwarded only while the form fragment is present, and the dialog tag is
     * ignored.
     */
    override fun confirmDialogYesClicked(dialogTag: String?) { fragment()?.confirmDialogYesClicked() }

    override fun confirmDialogNoClicked(dialogTag: String?) { fragment()?.confirmDialogNoClicked() }

    override fun confirmDialogCanceled(dialogTag: String?) { fragment()?.confirmDialogCanceled() }

    companion object {
        private const val EXTRA_SUMMARIES = "ConsumerReadMeterData"
        private const val EXTRA_ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
        private const val FRAGMENT_TAG = "enterMeterReading"
    }
}
