/*
 * Chooses which accounts and which industries of a service location to show for usage, based on
 * the service types the co-op configuration lists for display. Each account's service string is
 * upper-cased, stripped of spaces, and split on "|" into constants. These constants are compared
 * with the display types after those are upper-cased as well.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.CoopConfiguration

import java.util.ArrayList

class UtilServiceLocation {
    companion object {

        fun getServiceTypeToDisplay(coopConfiguration: CoopConfiguration) : List<String> {
            val settings = coopConfiguration.settings
            // Falls back to the electric service type alone when the settings or the list are
            // null. An empty list is returned as is, so nothing matches afterward.
            return if (settings != null && settings.servicesToDisplayForUsage != null)
                settings.servicesToDisplayForUsage
            else
                listOf(Account.SERVICE_TYPE_ELECTRIC)
        }

        /**
         * Looks only at accounts whose primary service location equals the location's id. For
         * example, the service "Electric | Water" with display types ["electric"] becomes
         * "ELECTRIC" and "WATER", and only ELECTRIC is mapped to an Industry and added.
         */
        fun getIndustriesForServiceLocation(
            serviceLocation: ServiceLocation,
            accounts: ArrayList<Account>,
            coopConfiguration: CoopConfiguration): ArrayList<Industry>{
            val serviceLocationIndustries = ArrayList<Industry>()
            val serviceTypeToIndustryMap =
                coopConfiguration.settings.serviceToIndustryMap
            // A null or empty service-to-industry map yields an empty list.
            if(!UtilCollection.isNullOrEmpty(serviceTypeToIndustryMap)) {
                for (account: Account in accounts) {
                    if (account.summary.primaryServiceLocation == serviceLocation.serviceLocationId.serviceLocation) {
                        val serviceType = account.summary.service.uppercase()
                        val replacedServiceType = serviceType.replace(" ", "")
                        val industryConstants = replacedServiceType.split("|")

                        for (industryConstant in industryConstants) {
                            try {
                                // An unmapped constant is skipped, as are names that are not
                                // Industry values.
                                val industry = Industry.valueOf(
                                    serviceTypeToIndustryMap[industryConstant] ?: continue
                                )

                                for (serviceTypeToDisplay in getServiceTypeToDisplay(coopConfiguration)) {
                                    // The contains check keeps each industry once even when
                                    // several accounts share the location, and the list order
                                    // follows first appearance.
                                    if (!serviceLocationIndustries.contains(industry) && serviceTypeToDisplay.uppercase() == industryConstant) {
                                        serviceLocationIndustries.add(industry)
                                    }
                                }
                            } catch (_: IllegalArgumentException) {}
                        }
                    }
                }
            }
            return serviceLocationIndustries

        }

        /**
         * Only the first constant of each service string is compared. For example,
         * "WATER|ELECTRIC" with display type "ELECTRIC" is not kept.
         */
        fun getValidAccounts(
            accounts: List<Account>,
            coopConfiguration: CoopConfiguration
        ) : ArrayList<Account>{
            val validAccounts = ArrayList<Account>()
            for(account: Account in accounts){
                val serviceType =  account.summary.service.uppercase()
                val replacedServiceType = serviceType.replace(" ", "")
                val industryConstants = replacedServiceType?.split("|")
                for(serviceTypeToDisplay in getServiceTypeToDisplay(coopConfiguration)){
                    // split always returns at least one element, so index 0 exists. An account is
                    // added once for each matching display type, so display types that differ only
                    // in case add it more than once.
                    if(!UtilCollection.isNullOrEmpty(industryConstants) && serviceTypeToDisplay.uppercase() == industryConstants!![0]){
                        validAccounts.add(account)
                    }
                }
            }
            return validAccounts


        }

    }
}
