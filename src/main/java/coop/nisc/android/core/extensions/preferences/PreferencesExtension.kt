package coop.nisc.android.core.extensions.preferences

import android.content.SharedPreferences

/**
 * Returns the secondary email when it is non-empty, so an empty stored value falls back to the
 * primary email.
 */
fun SharedPreferences.getRegisteredEmail() =
    getString("secondaryEmail", null).takeUnless { it.isNullOrEmpty() }
        ?: getString("email", null)

/**
 * A user counts as secondary only when a non-empty secondary email is stored.
 */
fun SharedPreferences.currentUserIsSecondary() =
    !getString("secondaryEmail", null).isNullOrEmpty()

/**
 * The email the user is known by (see getRegisteredEmail); null without preferences.
 */
val SharedPreferences?.registeredEmail: String?
    @JvmName("registeredEmail") get() = this?.getRegisteredEmail()
