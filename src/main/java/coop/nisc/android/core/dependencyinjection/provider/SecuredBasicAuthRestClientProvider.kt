/*
 * Builds a new RestClient on each get() call, whose OkHttp client adds an Authorization header
 * from UtilAuth2 to every network request. First it stores the registered email as the provider
 * preferences' "user" entry if that entry is missing. If building the header throws
 * IllegalStateException, the error is logged and the injected basic client is returned.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.app.Application
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.module.DefaultModule
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.util.UtilAuth2
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Supplies a RestClient whose requests carry a Basic Auth header;
 * falls back to the basic client when no header value can be built.
 */
class SecuredBasicAuthRestClientProvider @Inject constructor(
    val app: Application,
    val preferenceManager: PreferenceManager,
    val basicRestClient: RestClient,
    val serviceProviderContext: ServiceProviderContext,
    val httpClient: OkHttpClient,
    val gson: Gson
) : Provider<RestClient> {
    override fun get(): RestClient {

        val prefs = preferenceManager.providerPreferences

        // "user" is written only when absent, so an existing value is kept, and the write happens
        // before the header value is built.
        if (prefs.getString("user", null) == null) {
            prefs.edit().putString("user", prefs.getRegisteredEmail()).apply()
        }

        return try {
            // The header value is computed once here and captured by the interceptor, so later
            // credential changes do not reach this client.
            val authValue =
                UtilAuth2.getBasicAuthHeaderValue(prefs, serviceProviderContext)

            val sharedClient = httpClient.newBuilder()
                .addNetworkInterceptor {
                    it.proceed(
                        it.request()
                            .newBuilder()
                            .header("Authorization", authValue)
                            .build()
                    )
                }
                .build()

            RestClient(app, sharedClient, gson, preferenceManager)
        } catch (ex: IllegalStateException) {
            Logger.e(DefaultModule::class.java, ex.message)

            basicRestClient
        }
    }
}
