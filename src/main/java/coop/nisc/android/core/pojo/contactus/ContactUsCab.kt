/*
 * Builds one request entry per account from its summary, turning the numeric customer and account
 * numbers into strings.
 */
package coop.nisc.android.core.pojo.contactus

import coop.nisc.android.core.pojo.account.Account

/**
 * Customer, account and provider of one account, sent to ask which contact-us screens apply.
 */
data class ContactUsCab(
    val customer: String,
    val account: String,
    val provider: String?,
    val service: String
) {
    companion object {
        /**
         * An empty account list gives an empty ArrayList.
         */
        fun createFromCab(accounts: List<Account>): ArrayList<ContactUsCab> =
            accounts.mapTo(ArrayList()) {
                val id = it.summary.id
                ContactUsCab(id.custNbr.toString(), id.acctNbr.toString(), id.provider, it.summary.service)
            }
    }
}
