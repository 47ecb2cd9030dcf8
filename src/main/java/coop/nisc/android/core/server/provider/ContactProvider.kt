package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Service order requests of the contact-us screens.
 */
interface ContactProvider {

    /** Returns the given verifiers with the server's answer filled in. */
    @Throws(DataProviderException::class)
    fun verifyServiceOrderTypes(verifiers: List<ServiceOrderTypeVerifier>): List<ServiceOrderTypeVerifier>
}
