/*
 * Hands the extension to PaymentExtensionProvider and returns its answer unchanged.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** Submits a payment extension; true when the server accepted it. */
class CreatePaymentExtensionModel @Inject constructor(
    private val provider: PaymentExtensionProvider
) {

    /**
     * A DataProviderException from the provider passes straight through.
     */
    @Throws(DataProviderException::class)
    fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean =
        provider.createPaymentExtension(paymentExtension)
}
