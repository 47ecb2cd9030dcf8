/*
 * Asks the vote provider for a member's token inside viewModelScope and reports each stage through
 * liveGetVoteNowToken: loading first, then the token or the error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.provider.VoteNowProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Gets the token that opens the annual-meeting vote for a member. */
class VoteNowViewModel : ViewModel() {

    private val voteNowProvider = SmartHubToothpick.injector.getInstance(VoteNowProvider::class.java)

    val liveGetVoteNowToken = SingleLiveEvent<LoadableResource<String>>()

    fun getVoteNowToken(memberId: String) {
        // Loading is set before the coroutine starts, so observers see it even if the request
        // returns at once.
        liveGetVoteNowToken.value = LoadableResource.loading()
        viewModelScope.launch {
            try {
                liveGetVoteNowToken.value = LoadableResource.success(voteNowProvider.getVoteNowToken(memberId))
            } catch (e: CancellationException) {
                // Cancellation, such as when viewModelScope is cancelled on clearing, is rethrown
                // so it is never reported as an error.
                throw e
            } catch (e: Exception) {
                liveGetVoteNowToken.value = LoadableResource.error(e)
            }
        }
    }
}
