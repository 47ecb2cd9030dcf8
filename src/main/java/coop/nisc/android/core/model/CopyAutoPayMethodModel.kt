/*
 * Forwards a request to copy a stored payment method to BillingProvider and returns the provider's
 * Int result unchanged. Any DataProviderException from the provider reaches the caller.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

class CopyAutoPayMethodModel @Inject constructor(
    private val provider: BillingProvider,
) {
    @Throws(DataProviderException::class)
    fun copyAutoPayMethod(gatewayRefIdToCopy: String? = null, cancel: Boolean = false, paymentMethods: List<NiscEAcct>): Int {
        return provider.copyStoredPaymentMethod(gatewayRefIdToCopy, cancel, paymentMethods)
    }
}
