package coop.nisc.android.core.event.payment

/**
 * Posted when removing a payment method failed with an error.
 */
class RemovePaymentMethodExceptionEvent(val error: Exception)
