package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.util.UtilAccount

/** Rows to tick of accounts, each with its auto pay method if it has one. */
class AccountAndPaymentAdapter(context: Context, items: List<AccountAndPayment>) :
    ArrayAdapter<AccountAndPaymentAdapter.AccountAndPayment>(context, android.R.layout.simple_list_item_multiple_choice, items) {

    data class AccountAndPayment(val account: Account, val paymentMethod: NiscEAcct?) {
        override fun toString(): String {
            val method = paymentMethod?.account?.let { listOfNotNull(it.description, it.maskedNbr).joinToString(" ") }
            return listOfNotNull(UtilAccount.buildAccountNumber(account), UtilAccount.buildAddress(account), method)
                .filter { it.isNotEmpty() }.joinToString("\n")
        }
    }
}
