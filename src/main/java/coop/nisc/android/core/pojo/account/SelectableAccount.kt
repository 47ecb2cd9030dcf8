/*
 * Pairs an account with a mutable check flag; summary and detail read through to the account on
 * each access.
 */
package coop.nisc.android.core.pojo.account

/**
 * An account in a multi-select list, with whether it is checked.
 */
data class SelectableAccount(
    val account: Account,
    var isSelected: Boolean = false
) {
    val summary: AccountSummary get() = account.summary
    val detail: AccountDetail get() = account.detail
}
