/*
 * Reads stored Bidgely eligibility records from provider preferences and tells which supported
 * industries an account, one of its service locations or a list of accounts qualifies for.
 * retrieveBidgelyInfo parses the JSON set, and callers pass that set into the other methods, which
 * share only the fixed list of supported industries. A record matches on account id plus the
 * string form of its service location id, and only services in that list count, so every returned
 * industry set is a subset of it.
 */
package coop.nisc.android.core.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.BidgelyEligibleAccountInfo
import coop.nisc.android.core.preference.PreferenceManager

class UtilBidgely {
    companion object {
        /**
         * Filter used by every lookup here; a matching record's service of any other industry is
         * ignored.
         */
        val industriesSupportedByBidgely = arrayListOf(Industry.ELECTRIC, Industry.GAS)

        fun retrieveBidgelyInfo(preferenceManager: PreferenceManager): Set<BidgelyEligibleAccountInfo> {
            val json = preferenceManager.providerPreferences.getString(
                "bidgelyEligibleAccountInfo",
                ""
            )
            // Parses into a typed set through a TypeToken; a null parse result falls back to an
            // empty set, so callers never receive null.
            val bidgelyInfoSet = Gson().fromJson(
                json,
                object : TypeToken<Set<BidgelyEligibleAccountInfo>>() {}.type
            ) as Set<BidgelyEligibleAccountInfo>?
            return bidgelyInfoSet ?: emptySet()
        }

        fun isAccountBidgelyEligible(
            accountID: Long,
            serviceLocationID: String,
            industry: String,
            bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>
        ): Boolean {
            // True only when the name resolves to an industry in the set built for this account
            // and location; with no matching record that set is empty.
            return getEligibleIndustriesForAccountAndServiceLocation(
                accountID,
                serviceLocationID,
                bidgelyEligibleAccountInfos
            ).contains(
                Industry.getIndustryByName(
                    industry
                )
            )
        }

        fun getEligibleIndustriesForAccountAndServiceLocation(
            account: Long,
            serviceLocation: String,
            bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>?
        ): Set<Industry> {
            // A null record set gives an empty result, and repeated industries from several
            // records collapse into one entry.
            val returnSet = HashSet<Industry>()
            if (bidgelyEligibleAccountInfos != null) {
                for (bidgelyEligibleAccountInfo in bidgelyEligibleAccountInfos) {
                    // The record's location id is compared by its string form, since the location
                    // arrives as text; the text passed in must equal it exactly.
                    if (account == bidgelyEligibleAccountInfo.accountId && serviceLocation == "${bidgelyEligibleAccountInfo.serviceLocationId}") {
                        for (bidgelyService in bidgelyEligibleAccountInfo.services) {
                            if (industriesSupportedByBidgely.contains(bidgelyService.industry)) {
                                returnSet.add(bidgelyService.industry)
                            }
                        }
                    }
                }
            }
            return returnSet
        }

        fun getEligibleIndustriesForAccountList(accounts: List<Account>, bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>): Set<Industry>{
            // Maps each account number to the text of its service location ids; two accounts with
            // the same number leave only the later one's locations.
            val accountNumberEligibleServiceLocationsMap = HashMap<Long, HashSet<String>>()
            accounts.forEach{
                accountNumberEligibleServiceLocationsMap[it.summary.id.acctNbr] = it.detail.servLocs.map { it.serviceLocationId.serviceLocation }.toHashSet()
            }
            val returnSet = HashSet<Industry>()
            bidgelyEligibleAccountInfos.forEach{
                // A record counts only when its account is listed and its location is one of that
                // account's; account 7 with locations "1" and "2" accepts records (7, 1) and (7,
                // 2) but not (7, 3) or (8, 1).
                if(accountNumberEligibleServiceLocationsMap[it.accountId]?.contains("${it.serviceLocationId}") == true){
                    it.services.forEach{bidgelyService ->
                        if (industriesSupportedByBidgely.contains(bidgelyService.industry)) {
                            returnSet.add(bidgelyService.industry)
                        }
                    }

                }
            }
            return returnSet
        }

        fun isAccountEligibleForIndustry(account: Account, industry: Industry, bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>): Boolean{
            // Returns at the first service location eligible for the industry; an account with no
            // service locations is never eligible.
            for(servLoc in account.detail.servLocs) {
                val intersectionCollection = getEligibleIndustriesForAccountAndServiceLocation(account.summary.id.acctNbr, servLoc.serviceLocationId.serviceLocation, bidgelyEligibleAccountInfos)
                if(intersectionCollection.contains(industry)){
                    return true
                }
            }
            return false
        }

        fun findFirstBidgelyEligibleAccount(
            bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>
        ): BidgelyEligibleAccountInfo? {
            return bidgelyEligibleAccountInfos.firstOrNull()
        }

        fun isAccountServicesBidgelyEligible(
            account: Account,
            serviceToIndustryMap: HashMap<String, String>,
            bidgelyEligibleAccountInfos: Set<BidgelyEligibleAccountInfo>
        ): Boolean {
            var isAccountServiceBidgelyEligible = false
            // When UtilCollection reports the map as null or empty, the result stays false.
            if (!UtilCollection.isNullOrEmpty(serviceToIndustryMap)) {
                val servicesFromPrimaryServiceLocation = UtilAccount.getPrimaryService(account)
                val accountNumber = account.summary.id.acctNbr
                val primaryServiceLocation = account.summary.primaryServiceLocation

                for(serviceIndustryDescription in servicesFromPrimaryServiceLocation) {
                    // Each primary-service description is looked up for its industry name and
                    // checked against the account's primary service location; the loop stops at
                    // the first eligible one.
                    val industryName = serviceToIndustryMap[serviceIndustryDescription] ?: ""
                    if (
                        isAccountBidgelyEligible(
                            accountNumber,
                            primaryServiceLocation,
                            industryName,
                            bidgelyEligibleAccountInfos
                        )
                    ) {
                        isAccountServiceBidgelyEligible = true
                        break
                    }
                }
            }
            return isAccountServiceBidgelyEligible
        }
    }
}
