/*
 * Supplies the subscriber list from a local repository, and goes to the server through the
 * provider when the repository is empty or a refresh is forced. After each server fetch it records
 * in provider preferences whether any subscriber is entitled to manage wifi devices. In the wifi
 * app, getSubscribers also stores the first subscriber's subId. Both methods throw
 * DataProviderException with an HTTP 400 code when a fetch is needed and no network is available.
 */
package coop.nisc.android.core.smarthubwifi.model

import android.content.Context
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.database.repository.SubscriberRepository
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import coop.nisc.android.core.util.UtilNetwork
import java.net.HttpURLConnection
import javax.inject.Inject

class SubscriberRetrievalModel @Inject constructor
    (
    private val context: Context,
    private val subscriberRepository: SubscriberRepository,
    private val wifiSetupProvider: WIFISetupProvider,
    private val preferenceManager: PreferenceManager
) {

    suspend fun getSubscribers(forceRefresh: Boolean): List<Subscriber> {
        var subscribers: ArrayList<Subscriber>
        // Forcing a refresh empties the repository, so the empty check below always goes to the
        // server.
        if (forceRefresh) {
            subscriberRepository.clear()
            subscribers = arrayListOf()
        } else {
            subscribers = ArrayList(subscriberRepository.subscribers)
        }

        // A non-empty cached list is returned as it is, without checking the network.
        if (subscribers.isEmpty()) {
            if (UtilNetwork.networkConnectionAvailable(context)) {
                val premisesInfo = wifiSetupProvider.subscribers

                if (premisesInfo.data.isNotEmpty()) {
                    subscriberRepository.clear()
                }
                premisesInfo.data.forEach { subscriber -> subscriberRepository.add(subscriber.data) }

                // The list is read back from the repository, so the result is what the repository
                // now holds rather than the raw response.
                subscribers = ArrayList(subscriberRepository.subscribers)

                // The flag is false for an empty list without consulting UtilWifi; otherwise the
                // entitlement check decides it.
                preferenceManager.providerPreferences.edit().putBoolean(
                    "wifiManageableDevices",
                    subscribers.isNotEmpty() && UtilWifi.entitledSubscribers(subscribers)
                ).apply()

                if (NiscMobileApplication.isWifiApp()) {
                    // This is skipped when there is no subscriber or when its subId is null.
                    subscribers.firstOrNull()?.let {
                        it.subId?.run { preferenceManager.providerPreferences.edit().putString("email", this).apply() }
                    }
                }

            } else {
                throw DataProviderException("Unable to retrieve subscribers. You currently don't have an active internet connection.", HttpURLConnection.HTTP_BAD_REQUEST)
            }
        }

        return subscribers
    }

// Fetch subscribers from the server and store them in the repository.
    fun initSubscribers() {
        // Unlike getSubscribers, this always clears and refetches, skips entries whose data is
        // null, adds the rest in one call and leaves the email preference alone.
        if (UtilNetwork.networkConnectionAvailable(context)) {
            subscriberRepository.clear()
            val premisesInfo = wifiSetupProvider.subscribers

            val subscribers = mutableListOf<Subscriber>()
            premisesInfo.data.forEach { subscriber -> subscriber.data?.let { subscribers.add(it) }}
            subscriberRepository.add(subscribers)

            preferenceManager.providerPreferences.edit().putBoolean(
                "wifiManageableDevices",
                subscribers.isNotEmpty() && UtilWifi.entitledSubscribers(subscribers)
            ).apply()
        } else {
            throw DataProviderException("Unable to retrieve subscribers. You currently don't have an active internet connection.", HttpURLConnection.HTTP_BAD_REQUEST)
        }
    }
}
