/*
 * Runs a login check on an IO coroutine and delivers the result through a SingleLiveEvent, so a
 * screen recreated after the result does not handle it a second time. Loading is set on the
 * calling thread, followed by either success with the LoginResponse or an error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.RegistrationLoginModel
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.server.response.LoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Checks the password of an existing login while registering (and the two-factor code when one is asked for). */
class RegistrationLoginViewModel : ViewModel() {

    private val model = SmartHubToothpick.injector.getInstance(RegistrationLoginModel::class.java)

    val loginEvent = SingleLiveEvent<LoadableResource<LoginResponse>>()

    fun login(username: String, password: String, twoFactorCode: String? = null) {
        loginEvent.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                LoadableResource.success(model.login(AuthenticationRequest(username, password, twoFactorCode)))
            } catch (e: Exception) {
                LoadableResource.error<LoginResponse>(e)
            }
            // SingleLiveEvent.setValue must run on the main thread, so the result is set from a
            // child coroutine on Dispatchers.Main instead of being posted.
            launch(Dispatchers.Main) { loginEvent.value = result }
        }
    }
}
