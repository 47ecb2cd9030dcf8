/*
 * Fetches a member's annual-meeting registration and a vote-now token through the @Secured
 * RestClient. Both are suspend functions that build their URL from urlProvider on each call. The
 * registration is read with a GET built from the member's id and provider, and the token is
 * obtained by posting an empty body to a path ending in the member id.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.AnnualMeeting
import coop.nisc.android.core.pojo.userprofile.MemberInformation
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceVoteNowProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : VoteNowProvider {

    @Throws(DataProviderException::class)
    override suspend fun getMemberAnnualMeeting(memberInformation: MemberInformation): AnnualMeeting {
        // For example, memberId "100" and provider "P" give
        // "<base>/secured/annualMeeting/registration?memberNumber=100&provider=P".
        val url = urlProvider.get() + "/secured/annualMeeting/registration?memberNumber=" +
            memberInformation.memberId + "&provider=" + memberInformation.provider
        val responseHandler = SimpleResponseHandler(object : TypeToken<AnnualMeeting>() {}, parser, null)
        return restClientProvider.get().get(url, responseHandler) as AnnualMeeting
    }

    @Throws(DataProviderException::class)
    override suspend fun getVoteNowToken(memberId: String): String {
        // The member id is the last path segment; for example, "100" gives
        // "<base>/exposed/secured/votenow/100".
        val url = urlProvider.get() + "/exposed/secured/votenow/" + memberId
        val responseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        // The token comes back as the response to this empty-body post, and a null result makes
        // the cast throw.
        return restClientProvider.get().post(url, "", responseHandler) as String
    }
}
