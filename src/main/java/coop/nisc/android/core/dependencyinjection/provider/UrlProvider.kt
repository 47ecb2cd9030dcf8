package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.ServiceProviderContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * Base addresses of the current co-op's web service. The server is the one the system property
 * [SERVER_URL_PROPERTY] names (runs and tests point it at the local replacement server, e.g.
 * http://127.0.0.1:8080); without it, the co-op's own SmartHub site https://<domain>.smarthub.coop.
 */
class UrlProvider @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext,
) : Provider<String> {

    /** The services root; request paths are appended to it and start with "/". */
    override fun get(): String = getNonService() + SERVICES_PATH

    /** The server itself, for the files served outside the services root. */
    fun getNonService(): String =
        System.getProperty(SERVER_URL_PROPERTY)?.trimEnd('/')
            ?: "https://${serviceProviderContext.currentDomain}.smarthub.coop"

    /** The Wi-Fi services root, ending in "/"; Wi-Fi paths are appended without a slash. */
    fun getWifiService(): String = getNonService() + WIFI_PATH

    companion object {
        const val SERVER_URL_PROPERTY = "coop.server.url"
        private const val SERVICES_PATH = "/services"
        private const val WIFI_PATH = "/wifi/"
    }
}
