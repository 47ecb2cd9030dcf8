/*
 * Loads the user's accounts through the account view model and lists only telecom ones, each as
 * plain text. The observer handles the loading, success and error states, and the load is started
 * after observing so its first state is caught.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The usage entry for telecom (SIS) co-ops: the member's telecom accounts with their services (no readings are served for them). */
class TelecomUsageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        setTitle(R.string.telecom_usage_title)
        val list: ListView = findViewById(R.id.account_list)
        val viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        // The three callbacks handle success, error and loading, in that order.
        viewModel.liveAccounts.observe(this, LoadableResourceObserver(
            { accounts ->
                removeLoading()
                // Accounts with no system id, or whose system of record is not telecom, are left
                // out.
                val telecom = accounts.orEmpty().filter { it.summary.id.systemID?.systemOfRecord == SystemOfRecord.TELECOM }
                // Each row is the account number and service description, trimmed, for example
                // "12345 Internet".
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                    telecom.map { "${it.summary.id.acctNbr} ${it.summary.serviceDesc}".trim() })
            },
            { showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { showLoading() }
        ))
        viewModel.getAccounts(false)
    }
}
