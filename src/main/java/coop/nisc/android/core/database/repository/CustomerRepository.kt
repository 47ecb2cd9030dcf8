/*
 * Saves miscellaneous-receivable customers across four DAOs (customers, system ids, addresses and
 * invoices) and rebuilds them on read. add and clear each run in one Room transaction.
 * getCustomers loads the customer rows and then fills in each customer's parts with one query per
 * part. The link between the tables is the customer id, plus the account ids for invoices.
 */
package coop.nisc.android.core.database.repository

import android.os.Bundle
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.location.Address
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import javax.inject.Inject

/**
 * The miscellaneous-receivable customers. A customer's address is stored under its id, and its
 * system id and invoices are found again by its id (the customer number) and its account ids.
 */
@Mockable
class CustomerRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) : AbstractRepository<Customer>() {

    /** Stores the customers in one transaction; a customer stored again replaces the old one. */
    override fun add(items: Iterable<Customer>?, extras: Bundle?) {
        // A null iterable returns before the database is touched. toList fixes the items because
        // they are walked twice, once by insertCustomers and once by forEach.
        val customers = items?.toList() ?: return
        val database = databaseProvider.get()
        // All the inserts commit together. If any DAO call throws, the whole batch rolls back, so
        // a customer is never left without its address or invoices.
        database.runInTransaction {
            database.customerDAO().insertCustomers(customers)
            customers.forEach { customer ->
                database.systemIdDAO().insertSystemId(customer.systemId)
                // This sets customerId on the customer's own Address object before inserting it,
                // so that getAddressForCustomer can find it again by that id.
                database.addressDAO().insertAddress(customer.address.apply { customerId = customer.id })
                database.invoiceDAO().insertInvoices(customer.invoices)
            }
        }
    }

    override fun clear() {
        val database = databaseProvider.get()
        // All four tables are emptied in one transaction, so a failure leaves every table as it
        // was.
        database.runInTransaction {
            database.customerDAO().clear()
            database.systemIdDAO().clear()
            database.addressDAO().clear()
            database.invoiceDAO().clear()
        }
    }

    /** The stored customers with their system ids, addresses and invoices; none stored gives an empty list. */
    fun getCustomers(): List<Customer> {
        val database = databaseProvider.get()
        // onEach fills in each customer and returns the same list. Each customer costs three more
        // queries, so 10 customers make 31 queries in all.
        return database.customerDAO().getAllCustomers().onEach { customer ->
            customer.systemId = database.systemIdDAO().getSystemIdsForCustomerNumber(customer.id) ?: SystemId()
            customer.address = database.addressDAO().getAddressForCustomer(customer.id) ?: Address()
            // Invoices are matched by the customer's account ids, not by its id. An empty
            // accountIds list yields whatever the DAO returns for no accounts.
            customer.invoices = database.invoiceDAO().getInvoicesForAccounts(customer.accountIds)
        }
    }
}
