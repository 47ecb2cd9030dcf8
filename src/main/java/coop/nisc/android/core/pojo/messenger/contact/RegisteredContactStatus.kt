/*
 * Only two states; RegisteredContact leaves its status null when none is given.
 */
package coop.nisc.android.core.pojo.messenger.contact

/**
 * State of a registered contact address.
 */
enum class RegisteredContactStatus {
    PENDING_ACTIVATION,
    BLOCKED
}
