package coop.nisc.android.core.event.payment

import coop.nisc.android.core.pojo.payment.NiscEAcct

/**
 * Posted when a stored payment method is chosen for editing.
 */
class UpdatePaymentMethodEvent(val paymentMethod: NiscEAcct)
