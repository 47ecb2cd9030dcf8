/*
 * Gets payment extension data through the provider. The list for the registered email is kept in
 * memory until a forced refresh. Eligible accounts, and the offer for one account and amount, are
 * looked up on every call.
 */
package coop.nisc.android.core.model.retrievalmodel

import android.content.SharedPreferences
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal
import javax.inject.Inject

/** The signed-in user's payment extensions, the accounts eligible for one, and a new extension's terms. */
class PaymentExtensionRetrievalModel @Inject constructor(
    private val provider: PaymentExtensionProvider,
    private val preferences: SharedPreferences
) {

    private var paymentExtensions: ArrayList<PaymentExtension>? = null

    @Throws(DataProviderException::class)
    fun getPaymentExtensions(forceRefresh: Boolean): ArrayList<PaymentExtension> {
        val loaded = paymentExtensions
        if (!forceRefresh && loaded != null) {
            return loaded
        }
        // The email is read from preferences at load time and is empty if none is stored. The
        // result is copied into a new ArrayList before it is kept.
        return ArrayList(provider.getPaymentExtension(preferences.getRegisteredEmail() ?: "")).also {
            paymentExtensions = it
        }
    }

    @Throws(DataProviderException::class)
    fun getEligibleAccounts(email: String): List<String> = provider.getEligibleAccounts(email)

    /**
     * A null offer becomes a DataProviderException with code 404.
     */
    @Throws(DataProviderException::class)
    fun getNewPaymentExtensionModel(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension =
        provider.getNewPaymentExtension(accountNumber, extensionAmount)
            ?: throw DataProviderException("No payment extension offered for account $accountNumber", 404)
}
