/*
 * Fetches the permission names as a JSON string list on the IO dispatcher and stores them as a
 * string set under the ConfigurationManagerImpl key.
 */
package coop.nisc.android.core.repository.user

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads the signed-in user's permissions when a session starts, where
 * ConfigurationManager.hasPermission reads them.
 */
class UserPermissionRepository @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun loadUserPermissions() {
        withContext(ioDispatcher) {
            // The anonymous TypeToken subclass keeps the List<String> element type at runtime. The
            // three-argument constructor makes emptyList the result both for an empty body and for
            // a body that parses to null.
            val permissions: List<String> = restClientProvider.get().get(
                urlProvider.get() + "/secured/userPermissions",
                SimpleResponseHandler(object : TypeToken<List<String>>() {}, parser, emptyList())
            )
            // Converting to a set drops duplicates and order. An empty answer stores an empty set,
            // replacing earlier permissions, while a failed request throws before any write.
            preferenceManager.providerPreferences.edit()
                .putStringSet(ConfigurationManagerImpl.USER_PERMISSIONS, permissions.toSet())
                .apply()
        }
    }
}
