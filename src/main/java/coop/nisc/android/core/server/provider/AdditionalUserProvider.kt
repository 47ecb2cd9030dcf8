/*
 * Declares the calls that manage additional users under a primary login. Every call, including
 * add, remove and password reset, returns a list of AdditionalUser rather than a status.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Additional (secondary) users of a primary login.
 */
interface AdditionalUserProvider {

    @Throws(DataProviderException::class)
    fun getAdditionalUsers(primaryUsername: String): List<AdditionalUser>

    /**
     * Takes a whole list, so several users are added in one call.
     */
    @Throws(DataProviderException::class)
    fun addAdditionalUsers(primaryUsername: String, users: List<AdditionalUser>): List<AdditionalUser>

    @Throws(DataProviderException::class)
    fun removeAdditionalUser(primaryUserName: String, additionalUsername: String): List<AdditionalUser>

    /**
     * Keyed by both the primary and the additional user name, and it returns a user list like the
     * other calls.
     */
    @Throws(DataProviderException::class)
    fun resetAdditionalUserPassword(primaryUsername: String, additionalUsername: String): List<AdditionalUser>
}
