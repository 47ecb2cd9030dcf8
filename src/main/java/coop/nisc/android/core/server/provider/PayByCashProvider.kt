/*
 * Declares the cash payment calls: retail locations near a request, and a barcode key for an
 * account. Failures surface as DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Paying in cash at retail locations.
 */
interface PayByCashProvider {

    @Throws(DataProviderException::class)
    fun getNearbyLocations(nearbyLocationRequest: NearbyLocationRequest): ArrayList<NearbyLocation>

    /**
     * The key comes back as a String, for an account number that is also passed as a String.
     */
    @Throws(DataProviderException::class)
    fun generateBarcodeKey(accountNumber: String): String
}
