package coop.nisc.android.core.repository.user

/**
 * The signed-in user; userId is the login name (e-mail).
 */
data class UserIdentity(val userId: String)
