/*
 * Declares the payment extension calls: existing extensions and eligible accounts by e-mail, a new
 * extension for an amount, and creating it.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal

/**
 * Payment extensions.
 */
interface PaymentExtensionProvider {

    @Throws(DataProviderException::class)
    fun getPaymentExtension(email: String): List<PaymentExtension>

    /**
     * Nullable, so callers must handle no extension coming back; BigDecimal keeps the amount
     * exact.
     */
    @Throws(DataProviderException::class)
    fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension?

    @Throws(DataProviderException::class)
    fun getEligibleAccounts(email: String): List<String>

    /**
     * Reports the outcome as a Boolean rather than returning the stored extension.
     */
    @Throws(DataProviderException::class)
    fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean
}
