package coop.nisc.android.core.pojo.account

/**
 * The outcome of an account load: a result code (300 when the accounts were retrieved) and the
 * accounts, if any.
 */
data class AccountRetrievalResult(
    val resultCode: Int,
    val accounts: ArrayList<Account>?
)
