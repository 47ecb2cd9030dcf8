/*
 * Runs once per scope, since DefaultModule binds it with providesSingletonInScope. It loads the
 * platform's default X509 trust manager, then sets the RestClient timeouts, the persistent cookie
 * jar and the co-op socket factory paired with that trust manager.
 */
package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.pojo.Cookie.PersistentCookieJar
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SecureSocketFactory
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * The app's one HTTP client: the default timeouts, the remembered two-factor cookie and the
 * co-op socket factory over the platform's trusted certificates.
 */
class OkHttpClientProvider @Inject constructor(
    private val cookieJar: PersistentCookieJar,
    private val secureSocketFactory: SecureSocketFactory
) : Provider<OkHttpClient> {

    override fun get(): OkHttpClient {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trust store.
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the platform offers no X509TrustManager; OkHttp
        // needs one alongside a custom socket factory.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        // RestClient's timeout constants are read as milliseconds; in OkHttp a value of 0 means no
        // timeout.
        return OkHttpClient.Builder()
            .connectTimeout(RestClient.DEFAULT_CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(RestClient.DEFAULT_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .cookieJar(cookieJar)
            .sslSocketFactory(secureSocketFactory.socketFactory, trustManager)
            .build()
    }
}
