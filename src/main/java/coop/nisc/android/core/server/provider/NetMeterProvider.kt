/*
 * Declares one call that returns a login's net meters as a Collection of Strings, looked up by
 * e-mail.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/**
 * Net meters of the login.
 */
interface NetMeterProvider {

    @Throws(DataProviderException::class)
    fun getNetMeters(email: String): Collection<String>
}
