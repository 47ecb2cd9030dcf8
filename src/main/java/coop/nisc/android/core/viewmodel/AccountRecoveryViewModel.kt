/*
 * Both recovery requests go through load. It marks result as loading on the calling thread, runs
 * the model call on the IO dispatcher, and posts the outcome to the same result LiveData.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AccountRecoveryModel
import coop.nisc.android.core.pojo.registration.Registration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs a recovery call (temporary password, or login e-mail) and tells how it went. */
class AccountRecoveryViewModel : ViewModel() {

    private val model = SmartHubToothpick.injector.getInstance(AccountRecoveryModel::class.java)

    /**
     * Holds the latest state of whichever request ran last; the string is the model's reply.
     */
    val result = MutableLiveData<LoadableResource<String>>()

    fun sendTemporaryPassword(registration: Registration) = load { model.sendTemporaryPassword(registration) }

    fun retrieveEmail(registration: Registration) = load { model.retrieveEmail(registration) }

    private fun load(call: () -> String) {
        // Set synchronously, so load must be called on the main thread; observers see loading
        // before the call starts.
        result.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because the coroutine runs off the main thread. If two calls
            // overlap, whichever finishes last sets the final value.
            result.postValue(
                try {
                    LoadableResource.success(call())
                } catch (e: Exception) {
                    LoadableResource.error(e)
                }
            )
        }
    }
}
