/*
 * Records which accounts, service locations and service types are allowed, and uses that record to
 * trim account lists. The record is a nested map from account key, to service-location id, to a
 * set of service types. It is built either from a list of accounts or from a ready map. When
 * parcelled, the custom Parceler writes the map as one Serializable, because the generated code
 * ignores the property.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class AccountServiceMap() : Parcelable {
    /**
     * Outer keys have the form "acctNbr service provider", separated by spaces.
     */
    @IgnoredOnParcel
    var accountServiceMap : HashMap<String,HashMap<String,HashSet<String>>> = hashMapOf()

    constructor(accounts: List<Account>) : this() {
        this.accountServiceMap = buildAccountServiceMap(accounts)
    }

    constructor(accountServiceMap: HashMap<String, HashMap<String, HashSet<String>>>) : this() {
        this.accountServiceMap = accountServiceMap
    }

    /**
     * Keeps only the accounts found in the map and narrows their service locations to those in the map.
     */
    fun filterAccountsWithServiceMap(accounts:List<Account>): List<Account> {

        // Drops accounts whose key is absent. An account whose inner map is empty is kept, but
        // loses every service location in the next step.
        val accountsFilterResult = accounts.filter {
            accountServiceMap[generateAccountKey(it)] != null
        }

        //Filter down the service locations by whats in the map
        accountsFilterResult.forEach { account ->
            account.detail.servLocs = account.detail.servLocs.filter { serviceLocation ->
                filterMapContainsSlId(
                    accountServiceMap,
                    serviceLocation,
                    account
                ) && filterMapContainsSlServiceType(accountServiceMap, serviceLocation, account)
            }.toMutableList()
        }
        // These are the caller's own Account objects; their servLocs lists have been replaced in
        // place.
        return accountsFilterResult
    }

    fun getAccountNumbersInMap() : Set<Long> {
        val accountNumbers = accountServiceMap.keys
        val accountNumbersSet = mutableSetOf<Long>()
        accountNumbers.forEach {
            // Takes the text before the first space, so "1234 X 5" gives 1234. toLong throws if
            // that part is not numeric. Keys that share an account number but differ in service or
            // provider collapse into one entry.
            accountNumbersSet.add(it.split(" ")[0].toLong())
        }
        return accountNumbersSet
    }

    /**
     * True when the map was built from no accounts or given an empty map.
     */
    fun filterIsEmpty() : Boolean {
        return accountServiceMap.isEmpty()
    }

    private fun buildAccountServiceMap(accounts:List<Account>):HashMap<String, HashMap<String, HashSet<String>>> {
        val map = hashMapOf<String,HashMap<String,HashSet<String>>>()
        accounts.forEach { account ->
            val mapOfSlIdsForAccount = hashMapOf<String,HashSet<String>>()
            account.detail.servLocs.forEach { serviceLocation ->
                var serviceTypesForSlId = mapOfSlIdsForAccount[serviceLocation.serviceLocationId.serviceLocation]
                if(serviceTypesForSlId == null) serviceTypesForSlId = hashSetOf()
                serviceTypesForSlId.add(serviceLocation.serviceType)
                mapOfSlIdsForAccount[serviceLocation.serviceLocationId.serviceLocation] = serviceTypesForSlId
            }
            // An account with no locations still gets an empty inner map. Accounts with the same
            // key overwrite each other, and the later one wins.
            map[generateAccountKey(account)] = mapOfSlIdsForAccount
        }
        return map
    }

    private fun filterMapContainsSlId(
        accountServiceMap: HashMap<String, HashMap<String, HashSet<String>>>,
        serviceLocation: ServiceLocation,
        account:Account
    ):Boolean {
        // True only when the account key exists and its inner map holds this location id. The null
        // check runs first, so the !! is reached only on a non-null map.
        return accountServiceMap[generateAccountKey(account)] != null && accountServiceMap[generateAccountKey(
            account
        )]?.containsKey(serviceLocation.serviceLocationId.serviceLocation)!!
    }

    private fun filterMapContainsSlServiceType(
        accountServiceMap: HashMap<String, HashMap<String, HashSet<String>>>,
        serviceLocation: ServiceLocation,
        account: Account
    ):Boolean {
        // Requires the location's own service type in the set stored for its id. A missing id
        // yields null, and == true turns that into false.
        return accountServiceMap[generateAccountKey(account)] != null && accountServiceMap[generateAccountKey(
            account
        )]?.get(serviceLocation.serviceLocationId.serviceLocation)?.contains(
            serviceLocation.serviceType
        ) == true
    }

    /**
     * getAccountNumbersInMap relies on the account number coming first in this key.
     */
    private fun generateAccountKey(account:Account) : String {
        return "${account.summary.id.acctNbr} ${account.summary.service} ${account.summary.id.provider}"
    }

    private companion object : Parceler<AccountServiceMap> {

        override fun create(parcel: Parcel): AccountServiceMap {
            // A null or non-HashMap value read from the parcel falls back to an empty map.
            return AccountServiceMap(parcel.readSerializable() as? HashMap<String, HashMap<String, HashSet<String>>>
                ?: hashMapOf())
        }

        override fun AccountServiceMap.write(parcel: Parcel, flags: Int) {
            // Writes only the map, which create reads back as the single Serializable.
            parcel.writeSerializable(accountServiceMap)
        }
    }

}
