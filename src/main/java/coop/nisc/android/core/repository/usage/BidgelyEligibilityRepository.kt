/*
 * Fetches the eligible-accounts JSON from the secured service on the IO dispatcher and keeps it
 * unparsed in the provider preferences. It is stored under the companion key, which other code
 * reads through the same constant.
 */
package coop.nisc.android.core.repository.usage

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.JsonTextHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The member's Bidgely-eligible account locations (the JSON set of BidgelyEligibleAccountInfo),
 * loaded when a session starts and kept in the provider preference "bidgelyEligibleAccountInfo"
 * that UtilBidgely.retrieveBidgelyInfo reads.
 */
class BidgelyEligibilityRepository @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun loadEligibleAccounts() {
        withContext(ioDispatcher) {
            // A DataProviderException from the request propagates before anything is written, so
            // the earlier stored value stays.
            val json = restClientProvider.get().get(urlProvider.get() + "/secured/bidgely/eligibleAccounts", JsonTextHandler)
            // Unlike the co-op configuration load, a null result is not rejected here: putString
            // with null removes the key.
            preferenceManager.providerPreferences.edit().putString(BIDGELY_ELIGIBLE_ACCOUNT_INFO_KEY, json).apply()
        }
    }

    companion object {
        /**
         * Public so that readers use the same key string.
         */
        const val BIDGELY_ELIGIBLE_ACCOUNT_INFO_KEY = "bidgelyEligibleAccountInfo"
    }
}
