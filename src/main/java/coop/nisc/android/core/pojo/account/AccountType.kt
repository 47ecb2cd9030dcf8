/*
 * Two account kinds: accounts receivable and miscellaneous receivable.
 */
package coop.nisc.android.core.pojo.account

/**
 * The kinds of billable accounts.
 */
enum class AccountType {
    ACCOUNTS_RECEIVABLE,
    MISCELLANEOUS_RECEIVABLE
}
