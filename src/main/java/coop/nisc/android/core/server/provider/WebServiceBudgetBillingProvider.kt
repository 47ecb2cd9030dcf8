/*
 * Builds budget-billing URLs on the base URL from urlProvider, sends each request through a
 * RestClient taken from the secured provider on every call, and turns the response into a typed
 * value with a SimpleResponseHandler around the injected parser. Enroll and unenroll put every
 * parameter in the query string, send an empty POST body and ignore the parsed String result. The
 * enrollment-data call sends its request list as the POST body, and the monthly amount comes from
 * a GET. Calls share no state beyond the injected collaborators and the base path.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.bill.BudgetEnrollment
import coop.nisc.android.core.pojo.bill.BudgetEnrollmentDataRequest
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import java.math.BigDecimal
import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.Request

class WebServiceBudgetBillingProvider @Inject constructor(
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
): BudgetBillingProvider {
    /**
     * Path placed right after urlProvider.get() in every URL this class builds, so changing it
     * moves all four endpoints at once.
     */
    val BASE_BUDGET_BILLING_URL = "/secured/mobile/budget-billing"

    @Throws(DataProviderException::class)
    override fun enrollBudgetBilling(account: Long, budgetProgram: BudgetProgram, email: String?) {
        // Parameters are appended raw except the email, which is URL encoded; a null email becomes
        // the literal text "null", and budgetProgram is written using its toString().
        val url = StringBuilder(urlProvider.get())
            .append(BASE_BUDGET_BILLING_URL)
            .append("/enroll")
            .append("?account=")
            .append(account)
            .append("&budgetProgram=")
            .append(budgetProgram)
            .append("&emailAddress=")
            .append(email?.let { URLEncoder.encode(it, "UTF-8") })

        // The parsed String from post is discarded, so success means only that post returned
        // without throwing.
        val handler = SimpleResponseHandler<String>(
            object : TypeToken<String>() {}, parser, null
        )

        restClientProvider.get().post(url.toString(), "", handler)
    }

    @Throws(DataProviderException::class)
    override fun unEnrollBudgetBilling(customer: Long, account: Long, email: String) {
        val url = StringBuilder(urlProvider.get())
            .append(BASE_BUDGET_BILLING_URL)
            .append("/unenroll")
            .append("?customerNumber=")
            .append(customer)
            .append("&account=")
            .append(account)
            .append("&emailAddress=")
            .append(URLEncoder.encode(email, "UTF-8"))

        val handler = SimpleResponseHandler<String>(
            object : TypeToken<String>() {}, parser, null
        )

        restClientProvider.get().post(url.toString(), "", handler)
    }

    @Throws(DataProviderException::class)
    override fun getBudgetEnrollmentData(budgetEnrollmentDataRequests: ArrayList<BudgetEnrollmentDataRequest>): List<BudgetEnrollment> {
        val url = StringBuilder(urlProvider.get())
            .append(BASE_BUDGET_BILLING_URL)
            .append("/retrieve-enroll-data")

        val handler = SimpleResponseHandler<List<BudgetEnrollment>>(
            object : TypeToken<List<BudgetEnrollment>>() {}, parser, null
        )
        // The request list is the POST body and the URL carries no query string.
        return restClientProvider.get().post(url.toString(), budgetEnrollmentDataRequests, handler)
    }

    @Throws(DataProviderException::class)
    override fun getMonthlyAmountForEnrollment(account: Long): BigDecimal {
        val url = StringBuilder(urlProvider.get())
            .append(BASE_BUDGET_BILLING_URL)
            .append("/monthly-enroll-amount")
            .append("?account=")
            .append(account)

        val handler = SimpleResponseHandler<BigDecimal>(
            object : TypeToken<BigDecimal>() {}, parser, null
        )

        // Only this method builds the OkHttp Request itself, adding a JSON Content-Type header,
        // and it uses the RestClient get overload that takes a Request.
        val builder = Request.Builder().url(url.toString())
            .addHeader("Content-Type", "application/json")
        return restClientProvider.get().get(builder.build(), handler)
    }
}
