/*
 * Lists nine kinds of account message and declares no other members.
 */
package coop.nisc.android.core.pojo.account

enum class MessageType {
    RECONNECT,
    DISCONNECT,
    DELINQUENT,
    PAST_DUE,
    PREPAID_RECONNECT,
    PREPAID_PAYMENT_ARRANGEMENT,
    PREPAID_LOW,
    UNCOLLECTABLE,
    ROUND_UP
}
