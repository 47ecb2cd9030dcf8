/*
 * Configures the base recovery screen for sending a temporary password. The button calls
 * sendTemporaryPassword. The result text quotes the registration's e-mail address rather than the
 * returned string, which it does not use.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import coop.nisc.android.core.R

/** Sends a temporary password to the login e-mail entered on the recovery screen's password tab. */
class RetrievePasswordSecurityActivity : RetrieveAccountBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.retrieveMessage.text = getString(R.string.retrieve_password_message, registration.accountNumber, registration.emailAddress)
        binding.retrieveButton.setText(R.string.retrieve_password_button)
    }

    override fun retrieve() = viewModel.sendTemporaryPassword(registration)

    override fun resultText(result: String): String = getString(R.string.retrieve_password_result, registration.emailAddress)
}
