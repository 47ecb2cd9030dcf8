/*
 * Supplies WIFIRestClient instances built from the shared OkHttpClient. When a stored token
 * exists, each request gets an Authorization header at the network layer. The token is read from
 * preferences at every get(), never once at construction.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * The Wi-Fi client that signs its calls with the Wi-Fi token (pref "wifiToken", from the subscriber
 * login) as a Bearer header; without a token the calls go unsigned.
 */
class SecuredWIFIRestClientProvider @Inject constructor(
    private val context: Context,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val serviceProviderContext: ServiceProviderContext,
    private val preferenceManager: PreferenceManager
) : Provider<WIFIRestClient> {

    /**
     * A fresh client is built on every call, so a token stored after an earlier get() takes effect
     * for clients obtained later.
     */
    override fun get(): WIFIRestClient {
        // When providerPreferences is null, token is null and the branch below uses the shared
        // client as it is.
        val token = preferenceManager.providerPreferences?.getString("wifiToken", null)
        // newBuilder derives a client from the shared one, keeping its settings. header() replaces
        // any Authorization value already on the request instead of adding a second one.
        val client = if (token.isNullOrEmpty()) httpClient else httpClient.newBuilder()
            .addNetworkInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        // The chosen client is the only argument that varies; the others are passed through
        // unchanged.
        return WIFIRestClient(context, client, gson, serviceProviderContext, preferenceManager)
    }
}
