/*
 * Exercises the prepaid history, customer and account repositories against the Room database, with
 * each test first picking its own coop through chooseCoop. The prepaid tests check that details
 * are stored under their parent's id and removed along with it. The customer test checks that each
 * customer gets its own system id and address, and only the invoices of its own accounts. The
 * account test checks that a load replaces earlier accounts and records a time.
 */
package coop.nisc.android.core.database

import android.content.Context
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.database.repository.CustomerRepository
import coop.nisc.android.core.database.repository.PrepaidHistoryRepository
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountId
import coop.nisc.android.core.pojo.account.AccountSummary
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.location.Address
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.miscellaneousreceivable.InvoiceStatus
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.pojo.prepaid.PrepaidHistoryDetail
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /**
     * Made once per test instance, before chooseCoop runs inside the test.
     */
    private val databaseProvider = NiscMobileRoomDatabaseProvider(RuntimeEnvironment.getApplication() as Context)

    @Test
    fun aPrepaidHistoryComesBackWithItsDetails() {
        chooseCoop("prepaidget")
        val repository = PrepaidHistoryRepository(databaseProvider)

        repository.add(listOf(prepaidHistory("A1")))

        // The history is looked up by account and provider, the same pair given when it was added.
        val stored = repository.getPrepaidHistory("A1", "ELEC")!!
        assertEquals(listOf(BigDecimal("4.25")), stored.details!!.map { it.amount })
        // The detail carries the generated id of its parent history.
        assertEquals(stored.id, stored.details!!.single().prepaidHistoryId)
    }

    @Test
    fun removingAPrepaidHistoryRemovesItsDetails() {
        chooseCoop("prepaidremove")
        val repository = PrepaidHistoryRepository(databaseProvider)
        repository.add(listOf(prepaidHistory("A2")))
        val stored = repository.getPrepaidHistory("A2", "ELEC")!!

        repository.remove(stored)

        assertNull(repository.getPrepaidHistory("A2", "ELEC"))
        // The details are counted through their own DAO, so this checks that they were removed
        // along with the history.
        assertEquals(0, databaseProvider.get().prepaidHistoryDetailDAO().getPrepaidHistoryDetailForPrepaidHistory(stored.id).size)
    }

    @Test
    fun customersComeBackWithTheirSystemIdAddressAndTheirAccountsInvoices() {
        chooseCoop("customers")
        val repository = CustomerRepository(databaseProvider)
        val systemId = SystemId(SystemOfRecord.UTILITY, "ent", "co", "C1")
        val invoice = Invoice("I1", "AC1", "SL1", "Pole fee", null, BigDecimal("10.00"), BigDecimal("12.00"), InvoiceStatus.OPEN, false, 5L)
        // A second customer with an invoice on another account, so the check below shows that
        // invoices are not shared across customers.
        val otherInvoice = Invoice("I2", "AC9", "SL9", "Other", null, null, BigDecimal("1.00"), null, false, null)
        val address = Address("1 Main St", "", null, "Town", "ND", "58000", "", null, null, null, "", null, "")
        repository.add(listOf(Customer("C1", "Doe", "Jo Doe", listOf("AC1"), listOf(invoice), systemId, null, address)))
        // This customer has a default SystemId and no address argument.
        repository.add(listOf(Customer("C9", "Roe", "Al Roe", listOf("AC9"), listOf(otherInvoice), SystemId(), null)))

        // Looked up by id because both customers are stored.
        val customer = repository.getCustomers().single { it.id == "C1" }

        assertEquals(listOf(invoice), customer.invoices)
        assertEquals("Town", customer.address.city)
        assertEquals(listOf("ent", "co"), listOf(customer.systemId.enterpriseId, customer.systemId.companyId))
    }

    @Test
    fun addingAccountsReplacesTheStoredOnesAndStampsTheLoad() {
        chooseCoop("accounts")
        val repository = AccountRepository(databaseProvider)
        // -1 is what the repository reports before any accounts were stored.
        assertEquals(-1L, repository.getTimestamp())

        repository.add(listOf(account(1L)))
        // Only the second add appears in the result, so adding replaces rather than appends.
        repository.add(listOf(account(2L)))

        assertEquals(listOf(2L), repository.getAccounts(null).map { it.summary.id.acctNbr })
        // Any positive time passes; the exact value is not checked.
        assertEquals(true, repository.getTimestamp() > 0)
    }

    private fun prepaidHistory(accountId: String) = PrepaidHistory(
        accountId = accountId,
        provider = "ELEC",
        currentBalance = BigDecimal("30.00"),
        details = listOf(PrepaidHistoryDetail(dateTime = 1L, amount = BigDecimal("4.25"))),
    )

    /**
     * Only the account number is set, which is all the assertions read.
     */
    private fun account(number: Long) = Account(summary = AccountSummary().apply { id = AccountId().apply { acctNbr = number } })
}
