/*
 * Loads notification contacts with the secured client and caches them in this singleton. Later
 * calls return a copy of the cache unless forceRefresh is set. Both methods are synchronized on
 * the instance, so a load and a removal cannot interleave.
 */
package coop.nisc.android.core.model

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/** The contacts (e-mail, phone, text) the user gets notifications at, kept after the first load (one instance for the app). */
@Singleton
class MessengerContactsModel @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) {

    /**
     * Null until the first load. An empty list after a load means the server returned none.
     */
    private var contacts: MutableList<RegisteredContact>? = null

    @Synchronized
    @Throws(DataProviderException::class)
    fun getMessengerContacts(email: String, forceRefresh: Boolean): Collection<RegisteredContact> {
        val stored = contacts
        // The cache is not keyed by e-mail, so a call with another address still gets the cached
        // contacts unless it forces a refresh.
        if (!forceRefresh && stored != null) {
            return ArrayList(stored)
        }
        // A null response counts as no contacts. A failure throws before the cache changes, so the
        // old copy is kept.
        val loaded: List<RegisteredContact> = restClientProvider.get().get(
            urlProvider.get() + PATH,
            QueryParameters.Builder(1).add("emailAddress", email).build(),
            SimpleResponseHandler(object : TypeToken<List<RegisteredContact>>() {}, parser, emptyList())
        ) ?: emptyList()
        contacts = loaded.toMutableList()
        // Callers get their own copy, so changing it does not touch the cache.
        return ArrayList(loaded)
    }

    /** Drops contacts the server has deleted from the kept copy. */
    @Synchronized
    fun removeContacts(removed: List<RegisteredContact>) {
        // Does nothing before the first load. Matching relies on RegisteredContact equality.
        contacts?.removeAll(removed)
    }

    companion object {
        private const val PATH = "/secured/courier/contacts"
    }
}
