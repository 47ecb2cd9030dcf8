/*
 * Keeps the login's list of additional users and the chosen one, and runs the changes to that user
 * (remove, drop two-factor, reset password) on the IO dispatcher. Every provider call names the
 * main login by the e-mail stored in shared preferences and the chosen user by username. The
 * private run helper raises liveLoading on the caller's thread, then posts results, errors and the
 * end of loading from the background. resetStatus clears the one-shot error, removal and reset
 * results so they are not shown twice.
 */
package coop.nisc.android.core.viewmodel.activity

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.server.provider.AdditionalUserProvider
import coop.nisc.android.core.server.provider.TwoFactorAuthProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The login's additional users and what can be done to the selected one, shared by the screens of one activity. */
class AdditionalUsersViewModel : ViewModel() {

    private val injector = SmartHubToothpick.injector
    private val additionalUserProvider = injector.getInstance(AdditionalUserProvider::class.java)
    private val twoFactorAuthProvider = injector.getInstance(TwoFactorAuthProvider::class.java)
    private val preferences = injector.getInstance(SharedPreferences::class.java)
    /**
     * Read again on every use, so a changed stored e-mail is picked up by the next call.
     */
    private val primaryUsername get() = preferences.getString("email", "") ?: ""

    val liveLoading = MutableLiveData<Boolean>()
    val liveError = MutableLiveData<Int?>()
    val liveAdditionalUsers = MutableLiveData<List<AdditionalUser>>()
    val liveSelectedUser = MutableLiveData<AdditionalUser?>()
    val liveEventSelectedUserRemoved = MutableLiveData<Boolean?>()
    val liveResetPasswordStatus = MutableLiveData<Boolean?>()

    var selectedUser: AdditionalUser?
        get() = liveSelectedUser.value
        set(user) {
            liveSelectedUser.value = user
        }

    /** Loads the users once per activity. */
    fun initialize() {
        // run sets liveLoading synchronously, so a second call made before the first load posts
        // its list is skipped.
        if (liveAdditionalUsers.value == null && liveLoading.value != true) {
            run { additionalUserProvider.getAdditionalUsers(primaryUsername).also { liveAdditionalUsers.postValue(it) } }
        }
    }

    fun resetStatus() {
        liveError.value = null
        liveEventSelectedUserRemoved.value = null
        liveResetPasswordStatus.value = null
    }

    fun addUserEvent(users: List<AdditionalUser>) {
        liveAdditionalUsers.value = users
    }

    fun deleteAdditionalUser() {
        val user = selectedUser ?: return
        run {
            // The list the provider returns after the removal replaces the shown list; the removed
            // event is posted only if that call did not throw.
            liveAdditionalUsers.postValue(additionalUserProvider.removeAdditionalUser(primaryUsername, user.username))
            liveEventSelectedUserRemoved.postValue(true)
        }
    }

    fun deleteTwoFactorAuth() {
        val user = selectedUser ?: return
        run {
            twoFactorAuthProvider.deleteContact(primaryUsername, user.username, null)
            // The chosen user is replaced by a copy with two-factor off, so screens observing
            // liveSelectedUser update without a reload.
            liveSelectedUser.postValue(user.copy(hasTwoFactor = false))
        }
    }

    fun resetPasswordForAdditionalUser() {
        val user = selectedUser ?: return
        liveLoading.value = true
        // Handled outside run because the outcome is reported as true or false in
        // liveResetPasswordStatus rather than as the generic error.
        viewModelScope.launch(Dispatchers.IO) {
            val reset = try {
                additionalUserProvider.resetAdditionalUserPassword(primaryUsername, user.username)
                true
            } catch (e: DataProviderException) {
                Logger.e(AdditionalUsersViewModel::class.java, "Unable to reset the password", e)
                false
            }
            liveResetPasswordStatus.postValue(reset)
            liveLoading.postValue(false)
        }
    }

    /** Runs a provider call off the main thread with the loading flag up; a failure sets the error. */
    private fun run(call: () -> Unit) {
        // Using setValue here means run must be called on the main thread; the coroutine later
        // posts false whether the call succeeded or failed with a DataProviderException.
        liveLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                call()
            } catch (e: DataProviderException) {
                Logger.e(AdditionalUsersViewModel::class.java, "Additional user request failed", e)
                liveError.postValue(R.string.additional_user_error_generic)
            }
            liveLoading.postValue(false)
        }
    }
}
