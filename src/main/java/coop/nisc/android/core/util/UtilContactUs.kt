package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus
import coop.nisc.android.core.pojo.utility.CoopSettings

import java.util.Collections

class UtilContactUs {

    data class ServiceLocationAndAccount(
        val account: Account,
        val srvLoc: ServiceLocation
    )

    companion object {

        /**
         * Returns the first option whose type is "oms". When none exists, a default outage option
         * is built with comments enabled and attachments and GPS off.
         */
        fun getOutageOption(contactOptions: List<ContactOption>): ContactOption {
            for (option in contactOptions) {
                if (option.type == "oms")
                    return option
            }

            // If we don't find the outage contact option, then simply create our own.
            val outageOption =
                ContactOption()
            outageOption.title = "Report an Outage"
            outageOption.enableAttachment = "false"
            outageOption.enableComments = "true"
            outageOption.enableGps = "false"
            outageOption.type = "oms"
            return outageOption
        }

        fun doesUserHaveAccountsToReportOutage(
            accounts: ArrayList<Account>,
            services: List<String>,
            settings: ContactUsFormSettings?,
            powerOutages: ArrayList<PowerOutage>?
        ): Boolean {
            // True only when at least one customer has a service location with no outage already
            // reported against it.
            return !UtilCollection.isNullOrEmpty(
                getCustomerToServiceLocationMap(
                    accounts,
                    services,
                    settings,
                    powerOutages
                )
            )
        }

        private fun getCustomerToServiceLocationMap(
            accounts: ArrayList<Account>,
            servicesToReportOutagesOnList: List<String>,
            contactUsFormSettings: ContactUsFormSettings?,
            powerOutages: ArrayList<PowerOutage>?
        ): HashMap<String?, ArrayList<ServiceLocationAndAccount>> {
            val customerToServiceLocations = HashMap<String?, ArrayList<ServiceLocationAndAccount>>()

            // Find accounts that provide the correct service type and save them as service locations with their accounts.
            Collections.sort(accounts, UtilAccount.ACCOUNT_CUSTOMER_AND_ACCOUNT_NUMBER_COMPARATOR)

            for (account in accounts) {
                val accountServices =
                    UtilAccount.getPrimaryService(account)
                // An account is skipped when a service filter is given and none of its primary
                // services are in it, or when its provider is excluded. A null or empty filter
                // lets every service through.
                if ((!UtilCollection.isNullOrEmpty(servicesToReportOutagesOnList) &&
                            Collections.disjoint(servicesToReportOutagesOnList, accountServices)) ||
                    (contactUsFormSettings != null &&
                            contactUsFormSettings.excludedProviders
                                .contains(account.summary.id.getProvider()))
                ) {
                    // This account doesn't provide any services the user can report outages on, or has been excluded from the report
                    // outage feature so skip it.
                    continue
                }
                val customer = account.summary.id.getCustNbr().toString()
                val serviceLocationAndAccounts = customerToServiceLocations[customer]
                val accountsToAdd: ArrayList<ServiceLocationAndAccount>
                // Both branches pass the customer's existing list, or a fresh one when there is
                // none. The list given in is extended in place and then returned.
                if (UtilCollection.isNullOrEmpty(serviceLocationAndAccounts)) {
                    accountsToAdd =
                        addServiceLocationsAndAccounts(account, ArrayList(), powerOutages)
                } else {
                    accountsToAdd =
                        addServiceLocationsAndAccounts(account, serviceLocationAndAccounts ?: ArrayList(), powerOutages)
                }
                // A customer whose accounts gave no reportable location never gets a key, so an
                // empty map means no outage can be reported.
                if (!UtilCollection.isNullOrEmpty(accountsToAdd)) {
                    customerToServiceLocations[customer] = accountsToAdd
                }
            }
            return customerToServiceLocations
        }

        private fun addServiceLocationsAndAccounts(
            account: Account,
            serviceLocationAndAccounts: ArrayList<ServiceLocationAndAccount>,
            powerOutages: ArrayList<PowerOutage>?
        ): ArrayList<ServiceLocationAndAccount> {
            val existingServiceLocations = ArrayList<String?>()
            for (be in serviceLocationAndAccounts) {
                existingServiceLocations.add(be.srvLoc.serviceLocationId.serviceLocation)
            }
            val serviceLocations = ArrayList(account.detail.servLocs)
            if (!UtilCollection.isNullOrEmpty(serviceLocations)) {
                // Active locations sort ahead of all others, and locations of equal status keep
                // their order because the sort is stable. Active locations are therefore checked
                // and added first.
                Collections.sort(serviceLocations) { serviceLocation1, serviceLocation2 ->
                    when {
                        serviceLocation1.getServiceStatus() == serviceLocation2.getServiceStatus() -> 0
                        serviceLocation1.getServiceStatus() == ServiceStatus.ACTIVE -> -1
                        else -> 1
                    }
                }

                for (sl in serviceLocations) {
                    // A reported outage at any location stops the scan of this account. Locations
                    // after it are not added, but those already added are kept.
                    if (locationHasOutageReported(account, sl, powerOutages)) {
                        // There is an outage id associated with the account at this service location, which means there is an
                        // existing outage, so no need to continue. The user cannot request a new outage at this location.
                        return serviceLocationAndAccounts
                    }
                    // Locations are matched by their location id string. The first repeat of a
                    // location already held for this customer stops the scan of the account.
                    if (!existingServiceLocations.contains(sl.getServiceLocationId().serviceLocation)) {
                        val serviceLocationAndAccount =
                            ServiceLocationAndAccount(account, sl)
                        serviceLocationAndAccounts.add(serviceLocationAndAccount)
                    } else {
                        // There is already an account, service location combo for this customer at this location,
                        // so no more are added.
                        return serviceLocationAndAccounts
                    }
                }
            }
            return serviceLocationAndAccounts
        }

        /**
         * Outages are matched to the account by comparing account-number strings. A matching
         * outage with no meters counts for every location of that account.
         */
        private fun locationHasOutageReported(
            account: Account,
            sl: ServiceLocation,
            powerOutages: ArrayList<PowerOutage>?
        ): Boolean {
            if (powerOutages != null) {
                // The meter set is shared by all outages of this account, so a meter from an
                // earlier matching outage can flag a later check.
                val reportedMeters = HashMap<String, Boolean>()
                for (pwo in powerOutages) {
                    // Find the current Account
                    if (pwo.account == account.summary.id.getAcctNbr().toString()) {
                        val outageMeters = pwo.meterNumbers
                        if (UtilCollection.isNullOrEmpty(outageMeters)) {
                            // If the outage has no meter numbers, the service location counts as having an outage reported.
                            return true
                        }

                        // Build up a map to quickly match any possibility of a meter number on an outage with the
                        // list of meter numbers/external base ids for this service location.
                        for (mn in outageMeters) {
                            reportedMeters[mn] = true
                        }

                        for (mn in sl.getMeterNumbersToExternalMeterBaseIds().keys) {
                            if (reportedMeters[mn] != null) {
                                // The meter on the current service location has been reported for an outage.
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Only "oms" options have service types. A null setting falls back to electric only, while
         * an empty list is returned unchanged.
         */
        fun getServiceTypesToDisplay(contactOption: ContactOption, coopSettings: CoopSettings): List<String> {
            if ("oms" == contactOption.type) {
                val providers = coopSettings.servicesToReportOutagesOnList
                if (providers != null) {
                    return providers
                }
                // Default to electric if no providers are specified.
                return listOf(Account.SERVICE_TYPE_ELECTRIC)
            }
            return emptyList()
        }
    }
}
