/*
 * Uses the repository as the cache for the server provider's prepaid history, keyed by account and
 * provider string.
 */
package coop.nisc.android.core.model.retrievalmodel

import coop.nisc.android.core.database.repository.PrepaidHistoryRepository
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.provider.PrepaidHistoryProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** An account's prepaid history: the stored copy, or the server's when refreshing or none is stored. */
class PrepaidHistoryRetrievalModel @Inject constructor(
    private val repository: PrepaidHistoryRepository,
    private val provider: PrepaidHistoryProvider
) {

    @Throws(DataProviderException::class)
    fun getPrepaidHistoryByAccountAndProvider(forceRefresh: Boolean, accountId: String, provider: String): PrepaidHistory {
        val stored = repository.getPrepaidHistory(accountId, provider)
        if (!forceRefresh && stored != null) {
            return stored
        }
        // The provider parameter shadows the field, hence this.provider for the server call.
        val history = this.provider.getPrepaidHistory(accountId, provider)
        // The old entry is removed only after the fetch has succeeded, so a failure keeps it. Here
        // stored is null when nothing was stored.
        repository.remove(stored)
        repository.add(listOf(history))
        return history
    }
}
