/*
 * Builds base addresses with no trailing slash: get and getNonService return the same root, and
 * getWifiService appends WIFI_PATH, so callers add paths that suit each ending.
 */
package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.ServiceProviderContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * Base address of the current co-op's web service. It is the address the system property
 * [SERVER_URL_PROPERTY] holds (runs and tests set it to the local replacement server, e.g.
 * http://127.0.0.1:8765); without it, the co-op's own site https://<domain>.<cloud address>, or
 * the cloud's own address (where co-ops are looked up) before a co-op is chosen.
 */
class UrlProvider @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext,
) : Provider<String> {

    /** The services root; request paths are appended to it and start with "/". */
    override fun get(): String = getNonService()

    /** The root of what is served outside the services (documents and their thumbnails). */
    fun getNonService(): String {
        // trimEnd drops every trailing slash, so a value ending in two slashes loses both and
        // appending WIFI_PATH never doubles a slash.
        System.getProperty(SERVER_URL_PROPERTY)?.let { return it.trimEnd('/') }
        val cloud = serviceProviderContext.currentCloud.address
        return serviceProviderContext.currentDomain?.let { "https://$it.$cloud" } ?: "https://$cloud"
    }

    /** The Wi-Fi services root, ending in "/"; Wi-Fi paths are appended without a slash. */
    fun getWifiService(): String = getNonService() + WIFI_PATH

    companion object {
        const val SERVER_URL_PROPERTY = "stubserver.url"
        private const val WIFI_PATH = "/wifi/"
    }
}
