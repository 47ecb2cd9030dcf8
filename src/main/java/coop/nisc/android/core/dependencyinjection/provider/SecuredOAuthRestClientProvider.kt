/*
 * Builds a new RestClient on each get() call, whose OkHttp client adds a Bearer Authorization
 * header from the OAuthRepository token to every network request. All collaborators arrive by
 * field injection, so they must be injected before get() runs. When no token is available, the
 * resulting IllegalStateException is logged and the injected basic client is returned.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.app.Application
import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.module.DefaultModule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.RestClient
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * If we're using OAuth, we need to pass along the value after "Bearer"
 * for the Auth header
 */
class SecuredOAuthRestClientProvider : Provider<RestClient> {
    @Inject
    lateinit var app: Application

    @Inject
    lateinit var preferenceManager: PreferenceManager

    @Inject
    lateinit var basicRestClient: RestClient

    @Inject
    lateinit var oAuthDataSource: OAuthRepository

    @Inject
    lateinit var httpClient: OkHttpClient

    @Inject
    lateinit var gson: Gson

    @Suppress("detekt:TooGenericExceptionCaught")
    override fun get(): RestClient {
        return try {
            // The token is read once and captured by the interceptor, so a later token change does
            // not reach this client.
            val headerValue = getAuthHeaderValue()

            val oauthHttpClient = httpClient
                .newBuilder()
                .addNetworkInterceptor {
                    it.proceed(
                        it.request()
                            .newBuilder()
                            .header("Authorization", headerValue)
                            .build()
                    )
                }
                .build()

            RestClient(app, oauthHttpClient, gson, preferenceManager)
        } catch (ex: IllegalStateException) {
            Logger.e(DefaultModule::class.java, ex.message)
            basicRestClient
        }
    }

    /**
     * checkNotNull throws IllegalStateException with this message on a null token, which get()
     * catches; a token abc gives "Bearer abc".
     */
    private fun getAuthHeaderValue(): String = "Bearer ${
        checkNotNull(oAuthDataSource.getOAuthToken())
        { "OAuth token is not available for creating secured Rest client" }
    }"
}
