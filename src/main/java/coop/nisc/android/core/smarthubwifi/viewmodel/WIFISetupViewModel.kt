/*
 * Runs the three non-member Wi-Fi requests and posts each one's progress on its own LiveData.
 * Every public method sets loading at once, then launches in viewModelScope, does the network work
 * on Dispatchers.IO, and sets success or an error wrapping the thrown exception. Because the
 * LiveData is set after withContext returns, the value is always set on the main thread. The
 * launches end when the view model is cleared. Repeated calls are not cancelled, so whichever
 * finishes last sets the value.
 */
package coop.nisc.android.core.smarthubwifi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.smarthubwifi.model.SubscriberRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.AccessToken
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.viewmodel.LoadableResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Non-member Wi-Fi setup: finds the provider's brand, signs in to its Wi-Fi service and loads the subscribers. */
class WIFISetupViewModel : ViewModel() {
    val liveNonMemberBrandDetails = MutableLiveData<LoadableResource<List<CoopDetail>>>()
    val liveSubscribers = MutableLiveData<LoadableResource<List<Subscriber>>>()
    val liveLogin = MutableLiveData<LoadableResource<AccessToken>>()

    private val injector = SmartHubToothpick.getInjector()
    /**
     * The provider is fetched once when the view model is built and shared by the brand search and
     * the login.
     */
    private val setupProvider = injector.getInstance(WIFISetupProvider::class.java)

    fun nonMemberBrandSearch(query: String?) {
        liveNonMemberBrandDetails.value = LoadableResource.loading()
        viewModelScope.launch {
            liveNonMemberBrandDetails.value = try {
                // A null query is searched as an empty string.
                LoadableResource.success(withContext(Dispatchers.IO) { setupProvider.nonMemberBrandSearch(query ?: "") })
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }

    fun getSubscribers(forceRefresh: Boolean) {
        liveSubscribers.value = LoadableResource.loading()
        viewModelScope.launch {
            liveSubscribers.value = try {
                LoadableResource.success(withContext(Dispatchers.IO) {
                    // SubscriberRetrievalModel is looked up from the injector on every call, and
                    // forceRefresh is passed to it unchanged.
                    injector.getInstance(SubscriberRetrievalModel::class.java).getSubscribers(forceRefresh)
                })
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }

    /** Signs in with the provider's Wi-Fi account; the token is kept as "wifiToken" for the secured calls. */
    fun nonMemberLogin(username: String, password: String) {
        liveLogin.value = LoadableResource.loading()
        viewModelScope.launch {
            liveLogin.value = try {
                val token = withContext(Dispatchers.IO) { setupProvider.nonMemberLogin(NonMemberLoginPayload(username, password)) }
                // commit, unlike apply, finishes writing the token before success is posted, so
                // observers that react to success can read it; when the login throws, nothing is
                // stored and error is posted.
                injector.getInstance(PreferenceManager::class.java).providerPreferences.edit()
                    .putString("wifiToken", token.accessToken).commit()
                LoadableResource.success(token)
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }
}
