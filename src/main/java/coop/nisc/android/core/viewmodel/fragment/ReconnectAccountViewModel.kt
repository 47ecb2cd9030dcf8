/*
 * Keeps the chosen accounts in a view model, so the list outlives the fragment's view.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.account.Account

/** The accounts the user has chosen to reconnect; null until the first list has arrived. */
class ReconnectAccountViewModel : ViewModel() {
    var reconnectAccounts: ArrayList<Account>? = null
}
