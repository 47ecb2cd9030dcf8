/*
 * Configures the base recovery screen for e-mail lookup. The message names the registration's
 * account number, the button calls retrieveEmail, and the returned string is embedded in the
 * result text.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import coop.nisc.android.core.R

/** Shows the login e-mail of the account found on the recovery screen's e-mail tab. */
class RetrieveEmailActivity : RetrieveAccountBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.retrieveMessage.text = getString(R.string.retrieve_email_message, registration.accountNumber)
        binding.retrieveButton.setText(R.string.retrieve_email_button)
    }

    override fun retrieve() = viewModel.retrieveEmail(registration)

    override fun resultText(result: String): String = getString(R.string.retrieve_email_result, result)
}
