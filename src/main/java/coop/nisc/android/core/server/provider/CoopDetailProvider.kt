/*
 * Declares three co-op lookups: by location a page at a time, by free-text query, and by domain.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The co-op directory, searched before a co-op is chosen.
 */
interface CoopDetailProvider {

    /** Member co-ops nearest first, a page (1-based) at a time; past the end gives an empty list. */
    @Throws(DataProviderException::class)
    fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail>

    /**
     * Returns a plain list with no page parameter, unlike the location search.
     */
    @Throws(DataProviderException::class)
    fun getCoopDetailsForQuery(query: String): List<CoopDetail>

    /**
     * The only lookup with a single, nullable result rather than a list.
     */
    @Throws(DataProviderException::class)
    fun getCoopDetailByDomain(domain: String): CoopDetail?
}
