/*
 * Tracks the three entries of the add-user form to enable the continue button. On submit it checks
 * them and, if they pass, adds the user to the main login. Checking and adding run together on the
 * IO dispatcher, and the outcome is posted to liveValidUser before the add request is made. The
 * main login is the e-mail stored in shared preferences.
 */
package coop.nisc.android.core.viewmodel.fragment

import android.content.SharedPreferences
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.userprofile.EmailStatus
import coop.nisc.android.core.server.provider.AdditionalUserProvider
import coop.nisc.android.core.server.provider.ValidateEmailProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Checks the entries for a new additional user of the login and adds the user. */
class AddAdditionalUserViewModel : ViewModel() {

    private val injector = SmartHubToothpick.injector
    private val additionalUserProvider = injector.getInstance(AdditionalUserProvider::class.java)
    private val validateEmailProvider = injector.getInstance(ValidateEmailProvider::class.java)
    private val preferences = injector.getInstance(SharedPreferences::class.java)

    var email: String? = null
        private set
    var confirmationEmail: String? = null
        private set
    var name: String? = null
        private set

    val liveLoading = MutableLiveData<Boolean>()
    val liveError = MutableLiveData<Int>()
    val liveCanContinue = MutableLiveData<Boolean>()
    val liveValidUser = MutableLiveData<UserValidationResult>()
    val liveUserAdded = MutableLiveData<List<AdditionalUser>>()

    fun initialize() {
        // Called once so the button state is known before any text is typed; with all fields null
        // it is false.
        liveCanContinue.value = canContinue()
    }

    fun emailChanged(email: String?) {
        this.email = email
        liveCanContinue.value = canContinue()
    }

    fun confirmationEmailChanged(confirmationEmail: String?) {
        this.confirmationEmail = confirmationEmail
        liveCanContinue.value = canContinue()
    }

    fun nameChanged(name: String?) {
        this.name = name
        liveCanContinue.value = canContinue()
    }

    /**
     * The arguments, not the stored fields, are checked and sent, each trimmed first.
     */
    fun addUser(email: String, confirmationEmail: String, name: String) {
        liveLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val result = validate(email.trim(), confirmationEmail.trim(), name.trim())
            // Posted for every outcome, so the screen can show which check failed; the user is
            // added only on VALID.
            liveValidUser.postValue(result)
            if (result == UserValidationResult.VALID) {
                try {
                    val primaryUsername = preferences.getString("email", "") ?: ""
                    liveUserAdded.postValue(
                        additionalUserProvider.addAdditionalUsers(primaryUsername, listOf(AdditionalUser(email.trim(), name.trim())))
                    )
                } catch (e: DataProviderException) {
                    Logger.e(AddAdditionalUserViewModel::class.java, "Unable to add an additional user", e)
                    liveError.postValue(R.string.additional_user_add_error)
                }
            }
            // Runs after both paths, so loading ends even when validation fails or the add throws.
            liveLoading.postValue(false)
        }
    }

    /**
     * Only blank checks happen here; the format, match and server checks wait for addUser.
     */
    private fun canContinue() = !email.isNullOrBlank() && !confirmationEmail.isNullOrBlank() && !name.isNullOrBlank()

    private fun validate(email: String, confirmationEmail: String, name: String): UserValidationResult = when {
        email.isEmpty() || confirmationEmail.isEmpty() || name.isEmpty() -> UserValidationResult.MISSING_FIELD
        !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> UserValidationResult.INVALID_EMAIL
        !email.equals(confirmationEmail, ignoreCase = true) -> UserValidationResult.EMAIL_MISMATCH
        else -> try {
            when (validateEmailProvider.getNewEmailValidationStatus(email)) {
                EmailStatus.VALID -> UserValidationResult.VALID
                EmailStatus.IN_USE -> UserValidationResult.EMAIL_IN_USE
                EmailStatus.INVALID -> UserValidationResult.INVALID_EMAIL
            }
        } catch (e: DataProviderException) {
            Logger.e(AddAdditionalUserViewModel::class.java, "Unable to check the e-mail", e)
            // A failed server check gives UNKNOWN instead of throwing, so addUser still posts a
            // result and clears loading.
            UserValidationResult.UNKNOWN
        }
    }
}
