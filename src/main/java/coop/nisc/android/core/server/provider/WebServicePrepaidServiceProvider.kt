/*
 * Loads the prepaid history for one account and service type with a single GET to the secured
 * prepaid history endpoint. The base URL comes from urlProvider, and the query carries the account
 * number and service type. The body is parsed into a PrepaidHistory by a handler built for each
 * call. A fresh client is taken from the @Secured provider on every call, so the class keeps no
 * state.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider

/**
 * Web service implementation of PrepaidHistoryProvider.
 *
 * @param urlProvider the url provider
 * @param restClientProvider the decorated Provider<RestClient> for REST calls
 * @param parser GSON wrapper used to parse response body
 */
class WebServicePrepaidServiceProvider @Inject constructor(
        val urlProvider: UrlProvider,
        @Secured private val restClientProvider: Provider<RestClient>,
        private val parser: Parser) : PrepaidHistoryProvider {

    @Throws(DataProviderException::class)
    override fun getPrepaidHistory(accountId: String, typeService: String): PrepaidHistory {
        val prepaidHistoryUrl = urlProvider.get() + "/secured/prepaid/history"
        // accountId is sent under acctNbr and typeService under typeSrv. The builder is finished
        // only when it is passed to get below.
        val parameters = QueryParameters.Builder()
                .add(ACCOUNT_PARAM, accountId)
                .add(TYPE_SERVICE_PARAM, typeService)
        // A new handler is made per call, and the TypeToken carries the PrepaidHistory type for
        // the parser.
        val responseHandler = SimpleResponseHandler(object : TypeToken<PrepaidHistory>() {}, parser, null)

        return restClientProvider.get().get(prepaidHistoryUrl, parameters.build(), responseHandler)
    }

    companion object {
        /**
         * These strings are the query parameter names written into the request, so renaming them
         * changes what the server receives.
         */
        private const val ACCOUNT_PARAM = "acctNbr"
        private const val ALERT_DATE_PARAM = "alertDt"
        private const val EARLIEST_BILL_DATE = "earliestBillDate"
        private const val LATEST_BILL_DATE = "latestBillDate"
        private const val PREPAID_NOTICE_BALANCE_PATH = "noticeBalance"
        private const val TYPE_SERVICE_PARAM = "typeSrv"
    }
}
