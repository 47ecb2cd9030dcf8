/*
 * Notification kinds that carry a string in type; for PAYMENT_REMINDER and BUDGET_ALERT that
 * string differs in case from the constant name.
 */
package coop.nisc.android.core.pojo.messenger.notification

enum class ComplexNotificationType(val type: String) {
    PREPAID_LOW_BALANCE_ABOVE_CUTOFF("PREPAID_LOW_BALANCE_ABOVE_CUTOFF"),
    PREPAID_LOW_BALANCE_BELOW_CUTOFF("PREPAID_LOW_BALANCE_BELOW_CUTOFF"),
    PAYMENT_REMINDER("paymentReminder"),
    POWER_USAGE_ALERT("POWER_USAGE_ALERT"),
    BUDGET_ALERT("budgetAlert")
}
