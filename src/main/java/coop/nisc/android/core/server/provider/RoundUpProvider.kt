/*
 * Contract for round-up donations: reading a user's enrollments, enrolling, updating and
 * unenrolling one RoundUp, and fetching contribution history, with every call able to throw
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpContribution
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Round-up donations.
 */
interface RoundUpProvider {

    @Throws(DataProviderException::class)
    fun getRoundUpsByUserId(user: String): ArrayList<RoundUp>

    @Throws(DataProviderException::class)
    fun enrollRoundUp(roundUp: RoundUp): GenericStatus

    @Throws(DataProviderException::class)
    fun unEnrollRoundUp(roundUp: RoundUp)

    @Throws(DataProviderException::class)
    fun updateRoundUp(roundUp: RoundUp): GenericStatus

    /**
     * History is requested for a list of account identifiers as strings, not for one user.
     */
    @Throws(DataProviderException::class)
    fun getRoundUpHistory(accounts: ArrayList<String>): ArrayList<RoundUpContribution>
}
