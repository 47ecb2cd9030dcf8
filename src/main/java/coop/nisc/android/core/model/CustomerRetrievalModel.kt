/*
 * Returns the customers for an email from the local CustomerRepository cache unless a refresh is
 * forced or the cache is empty. In those cases it fetches them from WebServiceCustomerProvider and
 * replaces the cache. Any lookup happens only when the coop configuration reports miscellaneous
 * receivables support.
 */
package coop.nisc.android.core.model

import android.content.Context
import coop.nisc.android.core.database.repository.CustomerRepository
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.provider.WebServiceCustomerProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilNetwork
import coop.nisc.android.core.util.UtilVersion
import javax.inject.Inject

class CustomerRetrievalModel @Inject constructor(
    private val context: Context,
    private val customerRepo: CustomerRepository,
    private val provider: WebServiceCustomerProvider,
    private val config: CoopConfiguration?,
) {

    @Throws(DataProviderException::class)
    fun getCustomers(forceRefresh: Boolean, email: String): List<Customer> {
        var customers: List<Customer>? = null

        // When the feature is unavailable, nothing is read or fetched, and an empty list is
        // returned.
        if (miscellaneousReceivablesAreAvailable(config)) {
            if (!forceRefresh) {
                customers = customerRepo.getCustomers()
            }

            // An empty cache counts as a miss, so an empty server result leads to another fetch on
            // every call while a network is available.
            if (customers.isNullOrEmpty()) {
                if (UtilNetwork.networkConnectionAvailable(context)) {
                    customers = provider.getCustomerByEmail(email)
                    // The cache is cleared only after the fetch returns, so a failed fetch leaves
                    // the earlier entries in place.
                    customerRepo.clear()
                    customerRepo.add(customers)
                } else {
                    throw DataProviderException(
                        "Unable to retrieve customers. You currently don't have an active internet connection.",
                        400
                    )
                }
            }
        }

        return customers ?: ArrayList()
    }

    /**
     * This requires a non-null config whose availableSystems contains "ABS" and a CONSUMER version
     * of at least 5.2.0 according to UtilVersion.isAtLeast. The parameter shadows the injected
     * config.
     */
    fun miscellaneousReceivablesAreAvailable(config: CoopConfiguration?): Boolean {
        return config != null && config.availableSystems?.contains("ABS") == true && UtilVersion.isAtLeast(MINIMUM_SUPPORTED_WEB_VERSION, "CONSUMER", config)
    }

    companion object {
        val MINIMUM_SUPPORTED_WEB_VERSION = "5.2.0"
    }
}
