/*
 * Downloads the contact tracking reasons from the secured endpoint on the IO dispatcher and stores
 * the raw body text in the current co-op's preferences. The JSON is not parsed here; readers
 * decode it from the key. A DataProviderException from the client propagates before the write,
 * leaving the stored value untouched.
 */
package coop.nisc.android.core.repository.contactus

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
 * The co-op's contact-tracking reasons ([{code, description}]), loaded when a session starts and
 * kept as JSON in the provider preference "contactTrackingReasons".
 */
class ContactTrackingRepository @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun loadContactTracking() {
        withContext(ioDispatcher) {
            // The secured client is taken from its Provider on each call. An empty body gives null
            // through JsonTextHandler.
            val json = restClientProvider.get().get(urlProvider.get() + "/secured/contactTracking", JsonTextHandler)
            // Putting null removes the key, so an empty response clears the reasons stored
            // earlier.
            preferenceManager.providerPreferences.edit().putString(CONTACT_TRACKING_KEY, json).apply()
        }
    }

    companion object {
        const val CONTACT_TRACKING_KEY = "contactTrackingReasons"
    }
}
