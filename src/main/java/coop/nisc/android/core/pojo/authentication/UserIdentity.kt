/*
 * Pairs a user's emails with a support flag and derives two values once, at construction.
 */
package coop.nisc.android.core.pojo.authentication

data class UserIdentity(
    val primaryEmail: String,
    val secondaryEmail: String? = null,
    val isNiscSupportUser: Boolean = false,
) {
    constructor(primaryEmail: String, isNiscSupportUser: Boolean) : this(
        primaryEmail = primaryEmail,
        secondaryEmail = null,
        isNiscSupportUser = isNiscSupportUser,
    )

    /**
     * Every support user gets the same fixed NISC_SUPPORT_USER_ID in place of their email.
     */
    val userId: String = if (isNiscSupportUser) {
        NISC_SUPPORT_USER_ID
    } else {
        primaryEmail
    }

    /**
     * Falls back to primaryEmail when no secondary email is given.
     */
    val registeredEmail: String = secondaryEmail ?: primaryEmail

    companion object {
        const val NISC_SUPPORT_USER_ID = "NISC Support User"
    }
}
