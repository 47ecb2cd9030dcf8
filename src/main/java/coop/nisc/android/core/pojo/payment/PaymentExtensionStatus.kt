/*
 * safeValueOf matches names exactly and by case, so "ACTIVE" gives ACTIVE, while "active" or an
 * unknown name gives null.
 */
package coop.nisc.android.core.pojo.payment

/** State of a payment extension. */
enum class PaymentExtensionStatus {
    PENDING,
    ACTIVE,
    COMPLETED,
    BROKEN,
    CANCELED;

    companion object {
        /** Like valueOf, but a null or unknown name gives null. */
        @JvmStatic
        fun safeValueOf(value: String?): PaymentExtensionStatus? = values().firstOrNull { it.name == value }
    }
}
