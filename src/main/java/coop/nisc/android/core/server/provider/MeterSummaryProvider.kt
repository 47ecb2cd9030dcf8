/*
 * Declares one call that lists a login's meter summaries, looked up by e-mail address.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Meters of the login.
 */
interface MeterSummaryProvider {

    /**
     * The e-mail address is the only key.
     */
    @Throws(DataProviderException::class)
    fun getMeterSummaries(emailAddress: String): ArrayList<MeterSummary>
}
