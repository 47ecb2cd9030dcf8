/*
 * Fetches outage, dispatch-comment and service-request data by GET through a secured RestClient,
 * building each URL from urlProvider's base plus one of three path constants. Two private helpers
 * turn account lists into repeated query parameters, one taking each account's account number and
 * one its customer number, and UtilUri.appendQueryParams adds them to the URL. Each response is
 * parsed by a SimpleResponseHandler whose TypeToken names the expected type, and the result is
 * cast to that type.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUri

import javax.inject.Inject
import javax.inject.Provider

class WebServiceConvergedContactUsProvider @Inject constructor(
    @Secured val restClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    val parser: Parser
): ConvergedContactUsProvider {

    /**
     * Used alone for all outages and, followed by /outageId, for an outage's dispatch comments.
     */
    private val BASE_All_OUTAGES_PATH = "/exposed/secured/oms/v2/outages"
    private val BASE_CURRENT_OUTAGES_PATH = "/exposed/secured/oms/v2/outages/current"
    /**
     * Ends with ?username=, so the caller's user name is appended without encoding right after it.
     */
    private val BASE_SERVICE_REQUESTS_PATH = "/secured/mobile/contact-us/service-requests?username="

    @Throws(DataProviderException::class)
    override fun getDispatchComments(outageId: String): ArrayList<DispatchComment> {
        // outageId is appended raw as a path segment, so outage 42 gives
        // <base>/exposed/secured/oms/v2/outages/42.
        val endpoint = StringBuilder(urlProvider.get())
            .append(BASE_All_OUTAGES_PATH)
            .append("/")
            .append(outageId)

        val handler = SimpleResponseHandler<ArrayList<DispatchComment>>(object : TypeToken<ArrayList<DispatchComment>>() {}, parser, null)
        return restClientProvider.get().get(endpoint.toString(), handler) as ArrayList<DispatchComment>
    }

    @Throws(DataProviderException::class)
    override fun getAllOutages(accounts:ArrayList<Account>): OutageContainer {
        var endpoint = StringBuilder(urlProvider.get())
                .append(BASE_All_OUTAGES_PATH)

        // Each non-null account contributes one accountNumbers entry, so two accounts give two
        // accountNumbers entries, one per account number.
        endpoint = StringBuilder(UtilUri.appendQueryParams(endpoint.toString(),
            getAccountNumbersQueryParameters(accounts, "accountNumbers")))

        val handler = SimpleResponseHandler<OutageContainer>(object : TypeToken<OutageContainer>() {}, parser, null)
        return restClientProvider.get().get(endpoint.toString(), handler) as OutageContainer
    }

    @Throws(DataProviderException::class)
    override fun getCurrentOutages(accounts:ArrayList<Account>): ArrayList<PowerOutage> {
        var endpoint = StringBuilder(urlProvider.get())
                .append(BASE_CURRENT_OUTAGES_PATH)
        endpoint = StringBuilder(UtilUri.appendQueryParams(endpoint.toString(),
            getAccountNumbersQueryParameters(accounts, "accountNumbers")))

        val handler = SimpleResponseHandler<ArrayList<PowerOutage>>(object : TypeToken<ArrayList<PowerOutage>>() {}, parser, null)
        return restClientProvider.get().get(endpoint.toString(), handler) as ArrayList<PowerOutage>
    }

    @Throws(DataProviderException::class)
    override fun getServiceRequests(userName: String, accounts: ArrayList<Account>): ArrayList<ServiceRequest> {
        var endpoint = StringBuilder(urlProvider.get())
            .append(BASE_SERVICE_REQUESTS_PATH)
            .append(userName)

        // Customer numbers go in first as customerIds, then account numbers as accounts, both
        // drawn from the same list; a customer with several accounts repeats its customerIds value
        // once per account.
        endpoint = StringBuilder(UtilUri.appendQueryParams(endpoint.toString(),
            getCustomerNumbersQueryParameters(accounts, "customerIds")))

        endpoint = StringBuilder(UtilUri.appendQueryParams(endpoint.toString(),
            getAccountNumbersQueryParameters(accounts, "accounts")))

        val handler = SimpleResponseHandler<ArrayList<ServiceRequest>>(object : TypeToken<ArrayList<ServiceRequest>>() {}, parser, null)
        return restClientProvider.get().get(endpoint.toString(), handler) as ArrayList<ServiceRequest>
    }

    /**
     * Builds one entry named name for each non-null account, holding summary.id.acctNbr as text.
     * The builder is sized to the whole list, which can exceed the number of entries when nulls
     * are skipped, and an empty list adds no entries.
     */
    private fun getAccountNumbersQueryParameters(accounts: Collection<Account>, name: String): QueryParameters {
        val queryParamBuilder = QueryParameters.Builder(accounts.size)

        // The loop variable is declared nullable, so null entries in the list are skipped instead
        // of failing when summary is read.
        for (account: Account? in accounts) {
            if (account == null) {
                continue
            }
            queryParamBuilder.add(name, account.summary.id.acctNbr.toString())
        }

        return queryParamBuilder.build()
    }

    /**
     * Works like getAccountNumbersQueryParameters but reads summary.id.custNbr, and duplicate
     * customer numbers are kept rather than merged.
     */
    private fun getCustomerNumbersQueryParameters(accounts: Collection<Account>, name: String): QueryParameters {
        val queryParamBuilder = QueryParameters.Builder(accounts.size)

        for (account: Account? in accounts) {
            if (account == null) {
                continue
            }
            queryParamBuilder.add(name, account.summary.id.custNbr.toString())
        }

        return queryParamBuilder.build()
    }
}
