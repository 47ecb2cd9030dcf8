/*
 * Removes account registrations for the user name stored in preferences, either for chosen
 * accounts or for every registration in one system of record. remove groups the accounts and sends
 * one provider call per group, while removeAll makes a single user-level call.
 */
package coop.nisc.android.core.model

import android.content.SharedPreferences

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.provider.RegistrationProvider

import javax.inject.Inject

class RemoveAccountsModel @Inject constructor(
    val provider: RegistrationProvider,
    val preferences: SharedPreferences
) {

    fun remove(accounts: List<Account>) {
        val username = getUsername()

        // Accounts sharing a customer number and personal account number collapse into one group,
        // so duplicates cause one call; for example (5, 0) and (5, 12) give two groups.
        val accountIdGroups = accounts.groupBy {
            Pair(it.summary.id.custNbr, it.summary.persAcctNbr)
        }

        accountIdGroups.forEach {
            // Every group uses the system of record of its own first account, so mixed
            // systems are handled per group; an empty list makes no calls.
            val systemOfRecord = it.value.first().summary.id.systemID.systemOfRecord

            // A personal account number of 0 removes the whole customer registration by customer
            // number (5 above); any other value removes only that account (12 above).
            if (it.key.second == 0L) {
                removeCustomerRegistration(
                    username,
                    it.key.first,
                    systemOfRecord
                )
            } else {
                removeAccountRegistration(
                    username,
                    it.key.second,
                    systemOfRecord
                )
            }
        }
    }

    fun removeAll(systemOfRecord: SystemOfRecord) {
        provider.removeUserRegistration(getUsername(), systemOfRecord)
    }

    private fun removeAccountRegistration(
        username: String,
        personalAccountNumber: Long,
        systemOfRecord: SystemOfRecord
    ) {

        provider.removeAccountRegistration(
            username,
            personalAccountNumber,
            systemOfRecord
        )
    }

    private fun removeCustomerRegistration(
        username: String,
        customerNumber: Long,
        systemOfRecord: SystemOfRecord
    ) {

        provider.removeCustomerRegistration(
            username,
            customerNumber,
            systemOfRecord
        )
    }

    /**
     * Reads the "user" key, falling back to an empty string when it is missing or null; the result
     * is passed to the provider as is.
     */
    private fun getUsername(): String {
        return preferences.getString("user", "") ?: ""
    }
}
