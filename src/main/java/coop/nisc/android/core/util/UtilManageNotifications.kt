/*
 * Holds the sentinel value for choosing all accounts. It also narrows an account list to the
 * accounts that power-usage notifications can be set for, handing UtilAccount a mutable copy so
 * that the caller's list object is not the one passed on.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account

object UtilManageNotifications {

    /** The account selection meaning "every account". */
    const val ALL_ACCOUNTS = "ALL_ACCOUNTS"

    /** The accounts power-usage notifications can be set for: those of a bill class in [availableAccessTypes]. */
    @JvmStatic
    fun filterAccountsForPowerUsage(accounts: List<Account>, availableAccessTypes: List<String>): ArrayList<Account> =
        UtilAccount.filterAccountsByConsClassCode(accounts.toMutableList(), availableAccessTypes)
}
