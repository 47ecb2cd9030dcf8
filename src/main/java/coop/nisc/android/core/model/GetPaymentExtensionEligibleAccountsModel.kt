/*
 * Asks PaymentExtensionProvider for the eligible account numbers, adding nothing.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** The account numbers of the user's accounts that may get a payment extension. */
class GetPaymentExtensionEligibleAccountsModel @Inject constructor(
    private val provider: PaymentExtensionProvider
) {

    /**
     * The e-mail address is handed to the provider unchanged.
     */
    @Throws(DataProviderException::class)
    fun getEligibleAccounts(email: String): List<String> = provider.getEligibleAccounts(email)
}
