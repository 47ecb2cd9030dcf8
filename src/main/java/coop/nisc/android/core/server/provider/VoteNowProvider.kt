/*
 * Contract made only of suspend functions, for loading a member's annual-meeting record and
 * obtaining a vote token by member id; both must run in a coroutine.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.AnnualMeeting
import coop.nisc.android.core.pojo.userprofile.MemberInformation
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Annual meeting registration and voting.
 */
interface VoteNowProvider {

    @Throws(DataProviderException::class)
    suspend fun getMemberAnnualMeeting(memberInformation: MemberInformation): AnnualMeeting

    @Throws(DataProviderException::class)
    suspend fun getVoteNowToken(memberId: String): String
}
