/*
 * Caches home screen usage in memory, with one entry per account, service location and industry.
 * The single synchronized method returns the cached entry unless forced; otherwise it fetches from
 * the provider and stores the result under the same key.
 */
package coop.nisc.android.core.model.retrievalmodel

import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.server.provider.HomeScreenUsageProvider
import javax.inject.Inject

/**
 * The home screen's usage comparison for one account, service location and industry; kept after
 * the first load and fetched again only when forced.
 */
class HomeScreenUsageRetrievalModel @Inject constructor(private val provider: HomeScreenUsageProvider) {
    private val loaded = HashMap<Triple<String, String, String>, HomeScreenUsage>()

    @Synchronized
    fun getHomeScreenUsageByAccountServiceLocationAndIndustry(
        forceRefresh: Boolean,
        accountId: String,
        serviceLocation: String,
        industry: String
    ): HomeScreenUsage {
        val key = Triple(accountId, serviceLocation, industry)
        // A forced load overwrites the entry, while a failed fetch leaves the previous one.
        if (!forceRefresh) loaded[key]?.let { return it }
        return provider.getHomeScreenUsage(accountId, serviceLocation, industry).also { loaded[key] = it }
    }
}
