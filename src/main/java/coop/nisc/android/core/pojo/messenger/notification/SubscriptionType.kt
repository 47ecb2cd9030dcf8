/*
 * DISABLE is the only constant, so this enum has just one value.
 */
package coop.nisc.android.core.pojo.messenger.notification

/**
 * How a transport may be used for a notification.
 */
enum class SubscriptionType {
    DISABLE
}
