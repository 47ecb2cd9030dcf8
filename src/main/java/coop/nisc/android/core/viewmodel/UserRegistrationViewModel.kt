/*
 * Keeps the password where every registration screen observing this view model reads the same
 * value.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the registration screens share: the password last typed in the confirm-password dialog. */
class UserRegistrationViewModel : ViewModel() {
    val passwordInput = MutableLiveData<String>()
}
