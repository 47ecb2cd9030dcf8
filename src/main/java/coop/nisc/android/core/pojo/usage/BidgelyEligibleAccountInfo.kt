/*
 * Holds an eligible account and location with defaults on every field, so a no-argument instance
 * can be built.
 */
package coop.nisc.android.core.pojo.usage

import coop.nisc.android.core.pojo.reading.Industry

/** A service location of an account that can use Bidgely, with the services offered there. */
data class BidgelyEligibleAccountInfo(
    val accountId: Long = 0L,
    val serviceLocationId: Long = 0L,
    val services: List<Service> = emptyList()
) {
    /**
     * One offered service, identified by its industry, electric by default.
     */
    data class Service(val industry: Industry = Industry.ELECTRIC)
}
