/*
 * A thin pass-through to ContactUsOptionsProvider that adds nothing; failures come through as
 * DataProviderException.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.provider.ContactUsOptionsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** The co-op's contact-us options for the given accounts. */
class ContactUsOptionsModel @Inject constructor(
    private val provider: ContactUsOptionsProvider
) {

    /**
     * The cabs list is handed to the provider unchanged.
     */
    @Throws(DataProviderException::class)
    fun getAllCoopContactUsOptions(contactUsCabs: ArrayList<ContactUsCab>): CoopContactUsOptions =
        provider.getAllCoopContactUsOptions(contactUsCabs)
}
