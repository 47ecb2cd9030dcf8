/*
 * Declares one call that reads the prepaid history of an account for a service type.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Prepaid account history.
 */
interface PrepaidHistoryProvider {

    /**
     * Both keys are Strings, and failures surface as DataProviderException.
     */
    @Throws(DataProviderException::class)
    fun getPrepaidHistory(accountId: String, typeService: String): PrepaidHistory
}
