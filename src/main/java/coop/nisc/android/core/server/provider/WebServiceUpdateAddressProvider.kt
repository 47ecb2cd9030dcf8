/*
 * Loads and saves customer contact information through the @Secured RestClient. Both endpoint URLs
 * are built once at construction from urlProvider, so every call uses the base URL read then.
 * getContactInfo adds the customer number to a query and parses a list of ContactInfo, while
 * saveContactInfo posts an UpdateContactInfo and reads back a GenericStatus.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import java.util.ArrayList

import javax.inject.Inject
import javax.inject.Provider

class WebServiceUpdateAddressProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : UpdateAddressProvider {

    private val GET_INFO_URL = urlProvider.get() + "/secured/contactInfo?custNbr="
    private val SAVE_INFO_URL = urlProvider.get() + "/secured/userProfile/changeInfo"

    @Throws(DataProviderException::class)
    override fun getContactInfo(customerNumber: String): ArrayList<ContactInfo> {
        // The customer number is appended as given; for example, "42" gives
        // "<base>/secured/contactInfo?custNbr=42".
        val url = GET_INFO_URL + customerNumber
        val responseHandler = SimpleResponseHandler(
            object : TypeToken<ArrayList<ContactInfo>>() {}, parser, ArrayList<ContactInfo>())
        // Because of type erasure, only the outer ArrayList type is checked at runtime by this
        // cast, not its elements.
        return restClientProvider.get().get(url, responseHandler) as ArrayList<ContactInfo>
    }

    @Throws(DataProviderException::class)
    override fun saveContactInfo(saveRequest: UpdateContactInfo): GenericStatus {
        val responseHandler = SimpleResponseHandler(object : TypeToken<GenericStatus>() {}, parser, null)
        return restClientProvider.get().post(SAVE_INFO_URL, saveRequest, responseHandler) as GenericStatus
    }
}
