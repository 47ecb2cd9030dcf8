/*
 * Lists the accounts from the AccountServiceMap extra as one text row each and opens the history
 * screen for the tapped row. Accounts arrive from AccountViewModel's LiveData through a
 * LoadableResourceObserver. The click listener is set together with the adapter, so positions
 * always index the list just shown. Subclasses can point historyScreen at another activity.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Lists the accounts of the AccountServiceMap extra; the one chosen opens its bill history. */
open class SelectAccountForBillHistoryActivity : BaseActivity() {

    /**
     * Open so a subclass can reuse the list for another per-account screen; the chosen account is
     * always sent under the Account extra.
     */
    protected open val historyScreen: Class<out Activity> = BillHistoryActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        setTitle(R.string.account_title_select_account)
        val listView: ListView = findViewById(R.id.account_list)
        val viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        viewModel.liveAccounts.observe(this, LoadableResourceObserver(
            { accounts ->
                removeLoading()
                // A null result is treated as empty, leaving an empty list rather than a crash.
                val list = accounts.orEmpty()
                listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map { label(it) })
                // Captures this delivery's list, so a later reload replaces both the rows and the
                // list clicks refer to.
                listView.setOnItemClickListener { _, _, position, _ ->
                    startActivity(Intent(this, historyScreen).putExtra(EXTRA_ACCOUNT, list[position]))
                }
            },
            { showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { showLoading() }
        ))
        // When the map extra is absent, null is passed on to the view model.
        viewModel.getAccounts(false, accountServiceMap = intent.getParcelableExtra(EXTRA_ACCOUNT_SERVICE_MAP))
    }

    /**
     * Example: account 1234 with an empty service description gives "1234" once the trailing space
     * is trimmed.
     */
    private fun label(account: Account): String =
        "${account.summary.id.acctNbr} ${account.summary.serviceDesc}".trim()

    companion object {
        private const val EXTRA_ACCOUNT = "coop.nisc.android.core.Account"
        private const val EXTRA_ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"
    }
}
