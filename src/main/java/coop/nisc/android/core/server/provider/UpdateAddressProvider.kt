/*
 * Contract for reading a customer's contact-info entries by customer number and saving changes as
 * one UpdateContactInfo request, whose GenericStatus carries the outcome.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Contact information of a customer.
 */
interface UpdateAddressProvider {

    @Throws(DataProviderException::class)
    fun getContactInfo(customerNumber: String): ArrayList<ContactInfo>

    @Throws(DataProviderException::class)
    fun saveContactInfo(saveRequest: UpdateContactInfo): GenericStatus
}
