package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.fragment.BillableListFragment

/** Lists the prepaid accounts (AccountServiceMap or AccountList extra); the one chosen opens its prepaid history. */
class SelectAccountForPrepaidHistoryActivity : SelectAccountForBillPayActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        intent.getParcelableArrayListExtra<Account>("coop.nisc.android.core.AccountList")?.let {
            intent.putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(it))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment = BillableListFragment.newInstance(
        BillableListFragment.Configuration.Builder().showAllAccounts(false).showOnlyPayable(false)
            .includePrepaid(true).alwaysShowList(true).build(), true, false
    )

    override fun onAccountSelected(vararg accounts: Account) {
        val account = accounts.firstOrNull() ?: return
        startActivity(Intent(this, PrepaidHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account))
    }
}
