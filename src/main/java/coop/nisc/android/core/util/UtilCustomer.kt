package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

object UtilCustomer {

    /** Copies of the customers holding an active invoice, each keeping only its active invoices. */
    @JvmStatic
    fun getCustomersWithActiveInvoices(customers: List<Customer>?): ArrayList<Customer> {
        val result = ArrayList<Customer>()
        customers?.forEach { customer ->
            val activeInvoices = customer.invoices.filter { it.isActive() }
            if (activeInvoices.isNotEmpty()) {
                result.add(Customer(customer).apply { invoices = ArrayList(activeInvoices) })
            }
        }
        return result
    }
}
