/*
 * Fetches the co-op configuration JSON from the secured service on the IO dispatcher. It stores
 * the JSON as raw text under the ConfigurationManagerImpl key in the provider preferences,
 * replacing whatever an earlier session stored there.
 */
package coop.nisc.android.core.repository.coop

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.JsonTextHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads the signed-in co-op's configuration (systems, versions, settings) when a session starts,
 * where ConfigurationManager reads it.
 */
class CoopConfigurationRepository @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun loadCoopConfiguration() {
        withContext(ioDispatcher) {
            // A null result becomes a 403 DataProviderException, the same code RestClient gives an
            // unexplained failure. Nothing is written in that case, so the previously stored
            // configuration stays.
            val json = restClientProvider.get().get(urlProvider.get() + "/secured/coopConfiguration", JsonTextHandler)
                ?: throw DataProviderException("No co-op configuration", 403)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferenceManager.providerPreferences.edit().putString(ConfigurationManagerImpl.COOP_CONFIGURATION, json).apply()
        }
    }
}
