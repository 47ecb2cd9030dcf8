package coop.nisc.android.core.event.payment

/**
 * Posted when payment method removal finished; failCount is how many removals failed.
 */
class RemovePaymentMethodResultEvent(val failCount: Int)
