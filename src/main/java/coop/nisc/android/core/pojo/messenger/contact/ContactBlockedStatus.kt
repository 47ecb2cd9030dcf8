/*
 * Four blocked states for a contact, separating which user, if any, holds its registration.
 */
package coop.nisc.android.core.pojo.messenger.contact

enum class ContactBlockedStatus {
    NOT_BLOCKED,
    BLOCKED_AND_REGISTERED_TO_THIS_USER,
    BLOCKED_AND_NOT_REGISTERED_TO_ANY_USER,
    BLOCKED_AND_REGISTERED_TO_DIFFERENT_USER_ONLY
}
