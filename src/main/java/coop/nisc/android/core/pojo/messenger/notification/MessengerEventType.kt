/*
 * A fixed set of event kinds, each with a displayName. The displayName often differs from the
 * constant name; for example MISC shows as "Miscellaneous", so the two are not interchangeable.
 */
package coop.nisc.android.core.pojo.messenger.notification

enum class MessengerEventType(val displayName: String) {
    BILLING("Billing"),
    USAGE("Usage"),
    SERVICE("Service"),
    MISC("Miscellaneous"),
    COMMUNITY("Community Events"),
    SUBSCRIPTION_INFO("Subscriptions"),
    INTERNAL("Internal Employee"),
    COURIER_ADMIN("Messenger Admin"),
    ENGINEERING("Engineering"),
    WORK_MANAGEMENT("Work Management"),
    ACCOUNTING("Accounting"),
    PROVISIONING("Device Provisioning"),
    CLOUD_OPERATIONS("Cloud Operations"),
    ON_DEMAND("On Demand"),
    REPORTS("Reports"),
    DEFAULT_TIMELINE("iVUE Connect Timeline")
}
