/*
 * Hosts the account recovery screen as a logged-out single pane and receives the verification
 * outcome from the recovery tab fragment through RecoveryListener. A failure shows an error dialog
 * whose text depends on the exception and on whether a password or an email is being recovered. A
 * success opens the matching next step, passes along the registration, and closes this screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.AccountRecoveryFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.fragment.RecoveryTabFragment

class AccountRecoveryActivity : BaseSinglePaneWithToolbarActivity(R.string.account_recovery_title), RecoveryTabFragment.RecoveryListener {

    private val TAG_ERROR_DIALOG = "errorDialog"

    override fun onCreate(savedInstanceState: Bundle?){
        // Set before super.onCreate so the flag is already in place when the base class setup
        // runs.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        return AccountRecoveryFragment()
    }

    override fun verifyFailed(exception: Exception, recoveringPassword: Boolean) {
        val title = getString(R.string.registration_dialog_msg_registration_account_not_found_title)
        // Server messages are shown as-is, except for result code 403
        var msg = if (exception is DataProviderException && exception.resultCode != 403) {
            // A null server message becomes an empty string; for example, a DataProviderException
            // with code 403 while recovering a password falls through to the password recovery
            // error text instead.
            exception.message ?: ""
        }
        else if (recoveringPassword) {
            getString(R.string.password_dialog_msg_recover_password_error)
        }
        else {
            getString(R.string.login_dialog_msg_retrieve_email_error)
        }
        var dialogTitle = title
        // Result code 60 gets the "already registered" title
        if (exception is DataProviderException && exception.resultCode == 60) {
            dialogTitle = getString(R.string.registration_dialog_msg_account_already_registered_title)
        }

        val f = MessageDialogFragment.Builder(dialogTitle, msg).build()
        val fT = supportFragmentManager.beginTransaction()
        f.show(fT, TAG_ERROR_DIALOG)
    }

    override fun verifySuccessful(registration: Registration, recoveringPassword: Boolean) {
        var intent = Intent(this, RetrieveEmailActivity::class.java)
        if (recoveringPassword) {
            // Password recovery goes to RetrievePasswordSecurityActivity instead; otherwise the
            // email retrieval intent created above is kept.
            intent = Intent(this, RetrievePasswordSecurityActivity::class.java)
        }
        val title = getString(R.string.account_recovery_title)
        intent.putExtra("coop.nisc.android.core.Title", title)
                .putExtra("coop.nisc.android.core.Registration", registration)
        startActivity(intent)
        // Finishing here removes this screen, so going back from the next step does not return to
        // recovery.
        finish()
    }

}
