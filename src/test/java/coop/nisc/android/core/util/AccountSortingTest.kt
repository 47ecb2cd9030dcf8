/*
 * Checks the comparators and filters behind the account and service-location lists. Accounts are
 * built by a helper that sets only the customer number, account number and amount due. Each test
 * then sorts, de-duplicates or maps them to industries, and compares the resulting account
 * numbers, location numbers or industries with fixed lists.
 */
package coop.nisc.android.core.util

import com.google.gson.Gson
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.ui.adapter.LocationAdapter.ServiceLocationAndAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/** The orders account and service-location lists are shown in. */
class AccountSortingTest {

    /**
     * Only the ids and the amount due are set on a fresh Account. The amount is parsed from a
     * decimal string and defaults to zero.
     */
    private fun account(cust: Long, acct: Long, due: String = "0") = Account().apply {
        summary.id.custNbr = cust
        summary.id.acctNbr = acct
        summary.totalAmtDue = BigDecimal(due)
    }

    private fun numbers(accounts: List<Account>) = accounts.map { it.summary.id.acctNbr }

    @Test
    fun accountsByCustomerThenAccountNumberOrByLargestAmountDue() {
        // By customer then account number, customer 1 gives 20 then 30, and customer 2 gives 5
        // then 10. By amount due, largest first, the order is 12.50 (20), 7 (5), 5.00 (10), then 0
        // (30).
        val accounts = listOf(account(2, 10, "5.00"), account(1, 30, "0"), account(1, 20, "12.50"), account(2, 5, "7"))

        assertEquals(listOf(20L, 30L, 5L, 10L), numbers(accounts.sortedWith(UtilAccount.ACCOUNT_CUSTOMER_AND_ACCOUNT_NUMBER_COMPARATOR)))
        assertEquals(listOf(20L, 5L, 10L, 30L), numbers(accounts.sortedWith(UtilAccount.ACCOUNT_AMOUNT_DUE_DESC_COMPARATOR)))
    }

    @Test
    fun uniqueAccountsKeepTheFirstOfEachNumberInOrder() {
        // Account 7 appears under customers 1 and 2, and account 3 appears twice, so the expected
        // result keeps 7, 3, 9 in the order each number is first seen.
        val accounts = listOf(account(1, 7), account(1, 3), account(2, 7), account(1, 9), account(1, 3))
        val unique = UtilAccount.getUniqueAccounts(accounts)

        assertEquals(listOf(7L, 3L, 9L), numbers(unique))
        // The kept 7 is the customer-1 copy, so the first occurrence wins and the customer number
        // plays no part in uniqueness.
        assertEquals(1L, unique[0].summary.id.custNbr)
    }

    @Test
    fun serviceLocationsByStatusThenLocationNumber() {
        // Every location shares the same account, so only the status and the location number can
        // decide the order.
        fun location(number: String, status: ServiceStatus) = ServiceLocationAndAccount(
            ServiceLocation().apply { serviceLocationId = ServiceLocationId(number); serviceStatus = status }, account(1, 1)
        )
        val locations = listOf(
            location("300", ServiceStatus.INACTIVE), location("200", ServiceStatus.ACTIVE),
            location("150", ServiceStatus.PENDING_CONNECT), location("100", ServiceStatus.ACTIVE)
        )

        // Active locations come first, by number (100, 200), then pending connect (150), then
        // inactive (300). Since 150 sorts after 200, status outranks the location number.
        assertEquals(
            listOf("100", "200", "150", "300"),
            locations.sortedWith(UtilAccount2.serviceLocationAndAccountComparator).map { it.srvLoc.serviceLocationId.serviceLocation }
        )
    }

    @Test
    fun aServiceTheCoopMapsToNoIndustryIsSkipped() {
        // electric usage is shown (the default); the co-op maps no industry to "PROP"
        val coop = Gson().fromJson("""{"settings": {"serviceToIndustryMap": {"ELEC": "ELECTRIC"}}}""", CoopConfiguration::class.java)
        // The service text holds two codes split by " | ", and the primary location is set to the
        // same number as the location below. Only ELEC has an entry in the co-op map.
        val account = account(1, 10).apply { summary.service = "PROP | ELEC"; summary.primaryServiceLocation = "300" }
        val location = ServiceLocation().apply { serviceLocationId = ServiceLocationId("300") }

        // The expected result is ELECTRIC alone: the unmapped service adds no entry and causes no
        // failure.
        assertEquals(listOf(Industry.ELECTRIC), UtilServiceLocation.getIndustriesForServiceLocation(location, arrayListOf(account), coop))
    }
}
