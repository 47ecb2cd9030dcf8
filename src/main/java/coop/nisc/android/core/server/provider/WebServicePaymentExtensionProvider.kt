/*
 * Reads, previews, lists and submits payment extensions through the secured REST client, but only
 * when this instance's access flags allow it. Two flags are fixed at construction: one comes from
 * the coop settings, the other from a permission check plus a minimum-version check. Listing
 * existing extensions needs only the access flag. The new-extension preview, eligible accounts and
 * creation need both flags. When a flag is off, these return null, an empty list or false instead
 * of calling the server. Each call builds its URL from urlProvider and uses a fresh client from
 * the provider.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilVersion
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Provider

/**
 * This is the actual implementation for the Payment Extension service provider
 */
class WebServicePaymentExtensionProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    private val parser: Parser,
    private val configurationManager: ConfigurationManager,
    private val coopConfiguration: CoopConfiguration?
) : PaymentExtensionProvider {

    /**
     * This must stay above the init block. Property initializers and init blocks run in textual
     * order, so the value is already set when init reads it.
     */
    private val MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "8.0.5"

    /**
     * Both flags are computed once in init. Later changes to configuration or permissions do not
     * reach an existing instance.
     */
    private val allowPaymentExtension: Boolean
    private val hasPaymentExtensionAccess: Boolean

    init {
        // A null configuration, null settings or a null setting each give false.
        allowPaymentExtension = coopConfiguration?.settings?.allowPaymentExtensions ?: false
        // Requires both the paymentExtensionsAccess permission and that UtilVersion reports
        // version 8.0.5 or later for "CONSUMER" in this coop configuration.
        hasPaymentExtensionAccess = configurationManager.hasPermission("paymentExtensionsAccess") &&
                UtilVersion.isAtLeast(MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS, "CONSUMER", coopConfiguration)
    }

    /**
     * Returns the existing Payment Extensions
     *
     * @param email The current account's email address
     * @return The existing Payment Extensions, or an empty list without access
     * @throws DataProviderException
     */
    @Throws(DataProviderException::class)
    override fun getPaymentExtension(email: String): List<PaymentExtension> {
        val currentPaymentExtensionUrl =
            urlProvider.get() + "/secured/mobile/payment-extensions/existing"
        val queryParameters = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        val responseHandler = SimpleResponseHandler(
            object : TypeToken<List<PaymentExtension>>() {},
            parser, emptyList()
        )
        // Only the access flag is checked here. Existing extensions can therefore be listed even
        // when the coop setting turns off the other operations.
        return if (hasPaymentExtensionAccess) {
            restClientProvider.get().get(
                currentPaymentExtensionUrl,
                queryParameters, responseHandler
            )

        } else {
            emptyList()
        }
    }

    /**
     * Returns a new PaymentExtension object with eligible details
     *
     * @param accountNumber The account number entered by the user
     * @param extensionAmount The user customized payment extension amount
     * @return The PaymentExtension object
     * @throws DataProviderException
     */
    @Throws(DataProviderException::class)
    override fun getNewPaymentExtension(
        accountNumber: String,
        extensionAmount: BigDecimal
    ): PaymentExtension? {
        val newPaymentExtensionUrl =
            urlProvider.get() + "/secured/paymentExtensions/new"
        // The amount goes out through BigDecimal.toString, so its scale is kept: 25.50 is sent as
        // "25.50". A value with negative scale, such as 1E+3, is sent as "1E+3".
        val queryParameters = QueryParameters.Builder()
            .add("accountNumber", accountNumber)
            .add("extensionAmount", extensionAmount.toString())
            .build()
        val responseHandler =
            SimpleResponseHandler(object : TypeToken<PaymentExtension>() {}, parser, null)
        // Without both flags, no request is made and the caller gets null.
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            restClientProvider.get().get(
                newPaymentExtensionUrl,
                queryParameters, responseHandler
            )
        } else {
            null
        }
    }

    /**
     * Returns a List of eligible Account Numbers
     *
     * @param email The current account's email address
     * @return The eligible account numbers
     * @throws DataProviderException
     */
    @Throws(DataProviderException::class)
    override fun getEligibleAccounts(email: String): List<String> {
        val eligibleAccountsUrl =
            urlProvider.get() + "/secured/mobile/payment-extensions/eligible"
        val queryParameters = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        val responseHandler =
            SimpleResponseHandler(object : TypeToken<List<String>>() {}, parser, emptyList())
        // Uses the same two-flag gate. When it fails, the caller gets an empty list and the server
        // is not contacted.
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            restClientProvider.get().get(eligibleAccountsUrl, queryParameters, responseHandler)
        } else {
            emptyList()
        }
    }

    @Throws(DataProviderException::class)
    override fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean {
        val paymentExtensionUrl =
            urlProvider.get() + "/secured/paymentExtensions"
        val responseHandler =
            SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            // The explicit type arguments fix both the request body type and the Boolean result
            // type for put.
            restClientProvider.get().put<PaymentExtension, Boolean>(
                paymentExtensionUrl,
                paymentExtension, responseHandler
            )
        } else {
            // When the gate is closed, false is returned without any request being made.
            false
        }
    }

}
