/*
 * Calls the secured round-up endpoints to list a user's round-ups, enroll, unenroll or update one,
 * and read contribution history. Every method rebuilds its URL from urlProvider.get() plus
 * BASE_ROUND_UP_URL and creates a fresh SimpleResponseHandler for its result type. It then runs
 * the request on a RestClient taken from the injected Provider. Enroll and update post the RoundUp
 * as the body and return a GenericStatus.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpContribution
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.util.UtilUri

import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Provider

class WebServiceRoundUpProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : RoundUpProvider {

    val BASE_ROUND_UP_URL = "/secured/mobile/roundup"

    override fun getRoundUpsByUserId(user: String): ArrayList<RoundUp> {
        // The user id is form-encoded so reserved characters survive in the query; "a b@c" becomes
        // "a+b%40c".
        val url = "${urlProvider.get()}$BASE_ROUND_UP_URL?user=${URLEncoder.encode(user, "UTF-8")}"
        val responseHandler = SimpleResponseHandler(object : TypeToken<ArrayList<RoundUp>>() {}, parser, null)
        return restClientProvider.get().get(url, responseHandler)
    }

    override fun enrollRoundUp(roundUp: RoundUp): GenericStatus {
        val url = "${urlProvider.get()}$BASE_ROUND_UP_URL/enroll"
        val responseHandler = SimpleResponseHandler(object : TypeToken<GenericStatus>() {}, parser, null)
        return restClientProvider.get().post(url, roundUp, responseHandler)
    }

    /**
     * Sends the RoundUp as the body of a DELETE request, and the parsed GenericStatus is not
     * returned to the caller.
     */
    override fun unEnrollRoundUp(roundUp: RoundUp) {
        val url = "${urlProvider.get()}$BASE_ROUND_UP_URL/unenroll"
        val responseHandler = SimpleResponseHandler(object : TypeToken<GenericStatus>() {}, parser, null)
        restClientProvider.get().delete(url, roundUp, responseHandler)
    }

    override fun updateRoundUp(roundUp: RoundUp): GenericStatus {
        val url = "${urlProvider.get()}$BASE_ROUND_UP_URL/updateEnrollment"
        val responseHandler = SimpleResponseHandler(object : TypeToken<GenericStatus>() {}, parser, null)
        return restClientProvider.get().post(url, roundUp, responseHandler)
    }

    /**
     * Adds one accounts parameter per entry, so accounts ["1", "2"] yield two accounts values, and
     * an empty list adds none. UtilUri.appendQueryParams then joins them to the history URL.
     */
    override fun getRoundUpHistory(accounts: ArrayList<String>): ArrayList<RoundUpContribution> {
        val builder = StringBuilder()
        builder.append("${urlProvider.get()}$BASE_ROUND_UP_URL/history")
        val queryParametersBuilder = QueryParameters.Builder(accounts.size)
        accounts.forEach { account ->
            queryParametersBuilder.add("accounts", account)
        }

        val url = UtilUri.appendQueryParams(builder.toString(), queryParametersBuilder.build())
        val responseHandler = SimpleResponseHandler(object : TypeToken<ArrayList<RoundUpContribution>>() {}, parser, null)
        return restClientProvider.get().get(url, responseHandler)
    }
}
