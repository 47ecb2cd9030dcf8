/*
 * Declares one call that turns a list of ContactUsCab entries into the co-op's contact-us options,
 * failing with DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The contact-us screens a co-op offers.
 */
interface ContactUsOptionsProvider {

    /**
     * The argument is typed as ArrayList, not List, so Kotlin callers must pass that concrete
     * type.
     */
    @Throws(DataProviderException::class)
    fun getAllCoopContactUsOptions(contactUsCabs: ArrayList<ContactUsCab>): CoopContactUsOptions
}
