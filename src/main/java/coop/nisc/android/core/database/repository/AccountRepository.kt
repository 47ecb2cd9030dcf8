/*
 * Caches fetched accounts in Room tables and rebuilds the account tree from them for display. add
 * wipes the timestamp, account, service location, service point and meter-to-base-id tables,
 * writes each account with its locations, meters, points and base-id links, then records the load
 * time. getAccounts reads the accounts back, filters them by service type, and calls
 * populateSubData to reattach locations, meters, presentment profiles and service points before
 * sorting. Every method fetches the database from the injected provider on each call. The meter
 * and presentment profile tables are emptied only by clear, which empties all seven tables in
 * parallel.
 */
package coop.nisc.android.core.database.repository

import android.os.Bundle

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountTimeStamp
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.service.ServicePoint
import coop.nisc.android.core.pojo.servicelocation.MeterNumberToBaseId
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCollection

import java.util.Collections

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Singleton repository over the Room database returned by the injected provider. add and
 * getAccounts are synchronized on this one instance, so a rewrite and a full read never overlap,
 * while the other methods run unsynchronized.
 */
@Mockable
@Singleton
class AccountRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) : AbstractRepository<Account>() {

    // add empties the tables before writing them again: loads and reads (one repository) take turns
    @Synchronized
    override fun add(items: Iterable<Account>?, extras: Bundle?) {
        // A null list changes nothing: no table is cleared and the old timestamp stays.
        if (items != null) {
            val database = databaseProvider.get()
            val accountTimeStampDAO = database.accountTimeStampDAO()
            val accountDAO = database.accountDAO()
            val serviceLocationDAO = database.serviceLocationDAO()
            val servicePointDAO = database.servicePointDAO()
            val meterNumberToBaseIdDAO = database.meterNumberToBaseIdDAO()
            val meterDAO = database.meterDAO()

            // Only these five tables are emptied here; meters are inserted on top of whatever the
            // meter table already holds.
            accountTimeStampDAO.clear()
            accountDAO.clear()
            serviceLocationDAO.clear()
            servicePointDAO.clear()
            meterNumberToBaseIdDAO.clear()

            // Each location is tagged with its account number and the account's service string,
            // because getLocationMap later groups locations by exactly those fields to reattach
            // them.
            for (account in items) {
                val detail = account.detail
                var serviceLocations = detail.servLocs
                if (serviceLocations.isNotEmpty()) {
                    for (serviceLocation in serviceLocations) {
                        serviceLocation.setAccountNumber(
                            account.summary.id.acctNbr
                        )
                        serviceLocation.setServiceType(account.summary.service)
                        serviceLocationDAO.insertServiceLocation(serviceLocation)
                        // A location with null meters is treated as having none.
                        val meters = serviceLocation.meters ?: ArrayList()

                        // runBlocking blocks the calling thread until every meter insert has
                        // finished, so add returns only after all rows are written.
                        runBlocking {
                            for (meter in meters) {
                                meterDAO.insertMeter(meter)
                            }
                        }

                        for (servicePoint in serviceLocation.servicePoints) {
                            // Points get the account and location numbers that getServicePoints
                            // queries and groups by when rebuilding.
                            servicePoint.accountNumber = account.summary.id.acctNbr
                            servicePoint.serviceLocationNumber = serviceLocation.serviceLocationId.serviceLocation
                            servicePointDAO.insertServicePoint(servicePoint)
                        }

                        // Each meter-number-to-base-id pair is stored under the location number
                        // and the account's provider, the two keys populateSubData queries with.
                        for ((key, value) in serviceLocation.meterNumbersToExternalMeterBaseIds) {
                            meterNumberToBaseIdDAO.insertMeterBaseId(
                                MeterNumberToBaseId(
                                    serviceLocation.serviceLocationId.serviceLocation,
                                    account.summary.id.provider,
                                    key,
                                    value
                                )
                            )
                        }
                    }
                }
                // The account row is inserted even when it has no service locations.
                accountDAO.insertAccount(account)
            }

            // The timestamp is written last, after every insert, and getTimestamp reads it back.
            val epoch = System.currentTimeMillis()
            accountTimeStampDAO.insertAccountTimeStamp(AccountTimeStamp(epoch))
        }
    }

    /**
     * Each clear runs as its own job on the IO dispatcher in no fixed order; joinAll makes clear
     * return only after all seven tables are empty.
     */
    override fun clear() {
        val db = databaseProvider.get()

        // Each table is cleared in its own job on the IO dispatcher
        runBlocking {
            listOf<suspend () -> Unit>(
                { db.accountTimeStampDAO().clear() },
                { db.accountDAO().clear() },
                { db.serviceLocationDAO().clear() },
                { db.servicePointDAO().clear() },
                { db.meterNumberToBaseIdDAO().clear() },
                { db.meterDAO().clear() },
                { db.presentmentProfileDAO().clear() }
            ).map { clearTable -> launch(Dispatchers.IO) { clearTable() } }.joinAll()
        }
    }

    /**
     * serviceTypes is used only by filter. populateSubData gets null types, so it takes the
     * unfiltered branch, and true, so locations are matched by account number plus service string.
     */
    @Synchronized
    fun getAccounts(serviceTypes: List<String>?): ArrayList<Account> {
        val accountDAO = databaseProvider.get().accountDAO()

        var accounts: ArrayList<Account> = ArrayList(accountDAO.getAllAccounts())

        accounts = filter(accounts, serviceTypes)
        accounts = populateSubData(accounts, null, true)

        // Sorted in place with UtilAccount's comparator after sub-data is attached.
        Collections.sort(accounts, UtilAccount.ACCOUNT_AMOUNT_DUE_DESC_COMPARATOR)

        for (account in accounts) {
            val summary = account.summary
            if (summary.bankDraftTimestamp != 0L) { //if there is a time, then there is a bank draft
                // A new NiscEAcct replaces any existing method; accounts with a zero timestamp
                // keep whatever method they already had.
                summary.recurringPaymentMethod = NiscEAcct()
            }
        }

        return accounts
    }

    fun isEmpty(): Boolean {
        val accountDAO = databaseProvider.get().accountDAO()

        return accountDAO.isEmpty
    }

    fun getTimestamp(): Long {
        val accountTimeStampDAO = databaseProvider.get().accountTimeStampDAO()

        val accountTimeStamp = accountTimeStampDAO.getAccountTimeStamp()
        // Returns -1 when no timestamp row exists, that is, before any add or after clear.
        return accountTimeStamp?.timeStamp ?: -1
    }

    fun getServiceLocations(accountNumber: Long): List<ServiceLocation> {
        val serviceLocationDAO = databaseProvider.get().serviceLocationDAO()

        // The DAO is queried with the account number as a string; a null result becomes an empty
        // list.
        val serviceLocations = serviceLocationDAO.getServiceLocationsForAccount(accountNumber.toString())

        return serviceLocations ?: ArrayList()
    }

    fun getMeterStringArray(serviceLocationNumber: Long): Array<String> {
        val meterIds = runBlocking {
            databaseProvider.get().meterDAO().getMeterIdsForServiceLocation(serviceLocationNumber.toString())
        }

        // With no ids, the result is a one-element array holding an empty string, so callers
        // always get at least one element.
        return if (meterIds.isNullOrEmpty()) arrayOf("") else meterIds.toTypedArray()
    }

    fun updateBankDraftDates(accounts: List<Account>) {
        val accountDAO = databaseProvider.get().accountDAO()

        for (account in accounts) {
            // Writes each account's bank draft timestamp to its row by account number; an empty
            // list does nothing.
            accountDAO.updateBankDraftDate(account.summary.bankDraftTimestamp, account.summary.id.acctNbr)
        }
    }

    fun updatePrintedBillOn(accounts: List<Account>) {
        val accountDAO = databaseProvider.get().accountDAO()

        for (account in accounts) {
            // Same pattern as updateBankDraftDates, writing the printed-bill flag per account
            // number.
            accountDAO.updatePrintedBillsOn(account.summary.isPrintedBillOn, account.summary.id.acctNbr)
        }
    }

    fun turnPrintedBillOffForEveryAccount() {
        val accountDAO = databaseProvider.get().accountDAO()

        accountDAO.turnPrintedBillsOffForEveryAccount()
    }

    fun getProviderDescriptions(accountNbr: Long): Map<String, String?> {
        val accountDAO = databaseProvider.get().accountDAO()

        val map: MutableMap<String, String?> = HashMap()

        val providerDescriptions = accountDAO.getProviderDescriptions(accountNbr)

        // If two rows share a provider, the later row's description overwrites the earlier one.
        for (providerDescription in providerDescriptions) {
            map[providerDescription.provider] = providerDescription.providerDescription
        }

        return map
    }

    /**
     * Mutates and returns the same list: the accounts get service locations, meters with
     * presentment profiles, base-id maps, service points and a rebuilt systemID.
     */
    fun populateSubData(
        accounts: ArrayList<Account>,
        serviceTypes: List<String>?,
        displayByServiceType: Boolean
    ): ArrayList<Account> {
        val serviceLocations = getLocationMap(displayByServiceType)

        val meterNumberToBaseIdDAO = databaseProvider.get().meterNumberToBaseIdDAO()

        // With no stored locations at all, the accounts come back untouched: servLocs is not reset
        // and systemID is not rebuilt.
        if (serviceLocations.isNotEmpty()) {
            addLocationsToAccounts(accounts, serviceLocations, serviceTypes, displayByServiceType)

            val meterMap: Map<String, ArrayList<Meter>> = getMeters()
            val presentmentProfiles: Map<String, PresentmentProfile> = getPresentmentProfiles()

            for (account in accounts) {
                val summary = account.summary
                val detail = account.detail
                // Built from the summary's system-of-record, enterprise and company ids, with an
                // empty string and zero for the last two arguments.
                summary.id.systemID = SystemId(
                    summary.id.systemOfRecord,
                    summary.id.enterpriseId,
                    summary.id.companyId,
                    "",
                    0
                )
                val acctNbr = summary.id.acctNbr
                // Service points are queried once per account and grouped by location number.
                val servPointIds: Map<Long, ArrayList<ServicePoint>> = getServicePoints(acctNbr)

                if (detail.servLocs.isNotEmpty()) {
                    for (serviceLocation in detail.servLocs) {
                        // For each location, the stored base ids are looked up by location number
                        // and provider. Every meter that getMeters grouped under each base id is
                        // collected for that location.
                        val meterBaseIds = meterNumberToBaseIdDAO.getMeterBaseIdsForAccountAndProvider(
                            serviceLocation.serviceLocationId.serviceLocation,
                            summary.id.provider
                        )
                        val meters = ArrayList<Meter>()
                        if (!meterBaseIds.isNullOrEmpty()) {
                            val map = HashMap<String, String>()
                            for (meterNumberToBaseId in meterBaseIds) {
                                map[meterNumberToBaseId.meterNumber] = meterNumberToBaseId.baseId
                                val meterList = meterMap[meterNumberToBaseId.baseId]
                                if (!meterList.isNullOrEmpty()) {
                                    meters.addAll(meterList)
                                }
                            }
                            // The location's map is replaced by one rebuilt from the stored rows;
                            // with no rows, the existing map is left as it was.
                            serviceLocation.meterNumbersToExternalMeterBaseIds = map
                        }

                        // Profiles are looked up by the meter's toString. This replaces the
                        // profile getMeters attached by meter number, and a miss creates a new
                        // profile from that string.
                        for (m in meters) {
                            val presentmentProfile =
                                presentmentProfiles[m.toString()] ?: PresentmentProfile(m.toString())
                            m.presentmentProfile = presentmentProfile
                        }
                        serviceLocation.setMeters(meters)
                        val servicePointsForLocation: ArrayList<ServicePoint> =
                            servPointIds[serviceLocation.serviceLocationId.serviceLocation.toLong()] ?: ArrayList()
                        serviceLocation.servicePoints = servicePointsForLocation
                    }
                }
            }
        }

        return accounts
    }

    /**
     * Keeps accounts whose service string shares a segment with the filter, ignoring case. For
     * example, "Electric | Water" becomes "ELECTRIC|WATER" and splits into ELECTRIC and WATER;
     * filter ["water"] keeps it and ["gas"] drops it. Accounts with an empty service are always
     * kept, and a null or empty filter returns the list unchanged.
     */
    private fun filter(accounts: ArrayList<Account>, serviceTypesToFilter: List<String>?): ArrayList<Account> {
        if (!serviceTypesToFilter.isNullOrEmpty()) {
            val accountsToRemove = ArrayList<Account>()

            for (account in accounts) {
                val service = account.summary.service.uppercase().replace(" ", "")

                if (!service.isEmpty()) {
                    val serviceArray = service.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // Starts true and becomes false as soon as any segment matches any filter
                    // value.
                    var serviceFound = true
                    for (serviceStr in serviceArray) {
                        for (serviceVal in serviceTypesToFilter) {
                            if (serviceVal.uppercase() == serviceStr) {
                                serviceFound = false
                            }
                        }
                    }
                    // If the service was not found, it needs to be removed.
                    if (serviceFound) {
                        accountsToRemove.add(account)
                    }
                }
            }

            // Removal happens after the loop, because removing during the for-loop over accounts
            // would break iteration.
            accounts.removeAll(accountsToRemove)
        }

        return accounts
    }

    /**
     * Loads all meters and gives each a MeterId built from its own fields. Each meter gets the
     * profile keyed by its meter number, and the meters are grouped by external base id, the key
     * populateSubData matches stored base ids against.
     */
    private fun getMeters(): Map<String, ArrayList<Meter>> {
        val meterDAO = databaseProvider.get().meterDAO()

        val meters: List<Meter> = runBlocking {
            meterDAO.getAllMeters()
        }

        val presentmentProfiles = getPresentmentProfiles()

        val metersMap = HashMap<String, ArrayList<Meter>>()
        for (meter in meters) {
            val meterId = MeterId(
                meter.meterNumber,
                meter.parentMeterNumbers,
                meter.channel,
                meter.unitsOfMeasure,
                meter.industry,
                meter.externalBaseId,
                meter.meterSubType
            )
            meter.meterId = meterId
            meter.presentmentProfile = presentmentProfiles[meter.meterNumber]

            val metersList = metersMap[meterId.externalBaseId] ?: ArrayList()
            metersList.add(meter)
            metersMap[meterId.externalBaseId] = metersList
        }

        return metersMap
    }

    /**
     * Keys profiles by amiMeterId; when two profiles share an id, the last one read wins.
     */
    private fun getPresentmentProfiles(): Map<String, PresentmentProfile> {
        val presentmentProfileDAO = databaseProvider.get().presentmentProfileDAO()
        val profiles = runBlocking {
            presentmentProfileDAO.getAllPresentmentProfiles()
        }

        val profileMap = HashMap<String, PresentmentProfile>()
        for (profile in profiles) {
            profileMap[profile.amiMeterId] = profile
        }
        return profileMap
    }

    private fun getServicePoints(acctNum: Long): Map<Long, ArrayList<ServicePoint>> {
        val servicePointDAO = databaseProvider.get().servicePointDAO()
        val servicePoints = servicePointDAO.getServicePointsForAccountNumber(acctNum)

        val servicePointMap = HashMap<Long, ArrayList<ServicePoint>>()
        // A null result from the DAO throws NullPointerException at the !!; an empty result gives
        // an empty map.
        for (servicePoint in servicePoints!!) {
            val pointList = servicePointMap[servicePoint.serviceLocationNumber.toLong()] ?: ArrayList()

            pointList.add(servicePoint)
            servicePointMap[servicePoint.serviceLocationNumber.toLong()] = pointList
        }

        return servicePointMap
    }

    /**
     * The grouping key depends on the flag. For account 42 with service ELECTRIC, it is
     * "42|ELECTRIC" when true and "42" when false; addLocationsToAccounts must look locations up
     * with the same flag.
     */
    private fun getLocationMap(showAllUtilities: Boolean): Map<String, ArrayList<ServiceLocationAndService>> {
        val serviceLocationDAO = databaseProvider.get().serviceLocationDAO()
        val locations = serviceLocationDAO.getAllServiceLocations()

        val serviceLocationMap = HashMap<String, ArrayList<ServiceLocationAndService>>()
        for (location in locations) {
            val key = if (showAllUtilities) {
                generateServiceLocationMapKey(location.accountNumber, location.serviceType)
            } else {
                location.accountNumber.toString()
            }

            val locationAndService = ServiceLocationAndService(location.serviceType, location)

            val locationList = serviceLocationMap[key] ?: ArrayList()
            locationList.add(locationAndService)
            serviceLocationMap[key] = locationList
        }

        return serviceLocationMap
    }

    private fun addLocationsToAccounts(
        accounts: List<Account>,
        serviceLocations: Map<String, ArrayList<ServiceLocationAndService>>,
        serviceTypesToFilter: List<String>?,
        showAllUtilities: Boolean
    ) {
        for (account in accounts) {
            val accountSummary = account.summary
            val detail = account.detail

            // Reset first, so an account with no matching key ends with an empty location list.
            detail.servLocs = ArrayList()

            val locationList: List<ServiceLocationAndService>? = if (showAllUtilities) {
                serviceLocations[generateServiceLocationMapKey(accountSummary.id.acctNbr, accountSummary.service)]
            } else {
                serviceLocations[accountSummary.id.acctNbr.toString()]
            }

            // In the filtered branch, a location is kept when an account segment equals a filter
            // value and the location's own service segments contain that segment. For example,
            // with account "ELECTRIC|WATER" and filter ["water"], a "Water" location is kept and
            // an "Electric" one is dropped.
            if (!serviceTypesToFilter.isNullOrEmpty()) {
                if (!locationList.isNullOrEmpty()) {
                    val locations = ArrayList<ServiceLocation>()
                    for (locationAndServType in locationList) {
                        val accountService = accountSummary.service.uppercase()
                        // An account with an empty service string gets no locations in this
                        // branch.
                        if (accountService.isNotEmpty()) {
                            val accountGroupings = UtilCollection.toCollection(accountService, "\\|")

                            var addAccount = false
                            for (accountGroup in accountGroupings) {
                                for (serviceVal in serviceTypesToFilter) {
                                    if (serviceVal.uppercase() == accountGroup) {
                                        val addedServiceGroupings = UtilCollection.toCollection(
                                            locationAndServType.service.uppercase(),
                                            "\\|"
                                        )
                                        for (addedServiceGrouping in addedServiceGroupings) {
                                            if (addedServiceGrouping.uppercase() == accountGroup) {
                                                addAccount = true
                                            }
                                        }
                                    }
                                }
                            }

                            if (addAccount) {
                                locations.add(locationAndServType.location)
                            }
                        }
                    }

                    detail.servLocs = ArrayList()

                    detail.servLocs.addAll(locations)
                }
            } else {
                // Without a filter, every location found under the key is attached, in stored
                // order.
                val locations = ArrayList<ServiceLocation>()
                detail.servLocs = locations

                if (!locationList.isNullOrEmpty()) {
                    for (locationAndServType in locationList) {
                        locations.add(locationAndServType.location)
                    }
                }
            }
        }
    }

    internal fun generateServiceLocationMapKey(accountNumber: Long?, service: String): String {
        // A null account number yields "null|service"; add-time grouping and lookup both use this
        // format, so they stay in step.
        return "$accountNumber|$service"
    }

    /**
     * Pairs a location with its service string so that addLocationsToAccounts can filter by
     * service without reading the location again.
     */
    private class ServiceLocationAndService(val service: String, val location: ServiceLocation)
}
