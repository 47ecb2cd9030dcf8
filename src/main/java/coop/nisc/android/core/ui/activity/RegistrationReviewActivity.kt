/*
 * Shows a registration for review and answers the submission result with a dialog. onCreate takes
 * the registration and old username from the launching intent on first start, or from the saved
 * bundle after recreation, and onCreatePane hands both to the review fragment. registerSuccessful
 * picks a dialog by whether the registration carries a password, and registerFailed shows an error
 * message. Both success dialogs carry this class's simple name as their tag, so only their
 * dismissal sets RESULT_OK and opens the login screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.fragment.RegistrationReviewFragment
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.UtilString

class RegistrationReviewActivity : BaseSinglePaneWithToolbarActivity(), ButtonListener, RegistrationListener, MessageDialogFragment.MessageDialogListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so values come from intent extras; otherwise the
        // bundle written by onSaveInstanceState wins. A missing parcelable becomes an empty
        // Registration, and a missing username becomes "".
        if (savedInstanceState == null) {
            registration = intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration") ?: Registration()
            oldUsername = UtilString.emptyIfNull(intent.getStringExtra("coop.nisc.android.core.oldUsername"))
        } else {
            registration = savedInstanceState.getParcelable(REGISTRATION) ?: Registration()
            oldUsername = savedInstanceState.getString(OLD_USERNAME, "")
        }
        // These fields are set before super.onCreate, so they are ready if the pane is built
        // during it; onCreatePane reads the lateinit registration.
        isLoggedIn = false
        super.onCreate(savedInstanceState)

        title = intent.getStringExtra("coop.nisc.android.core.Title")
    }

    override fun onCreatePane(): Fragment = RegistrationReviewFragment.newInstance(registration, oldUsername)

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(REGISTRATION, registration)
        outState.putString(OLD_USERNAME, oldUsername)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back does the same as cancel: the activity finishes without setting a result.
     */
    override fun onBackPressed() {
        doCancelAction()
    }

    override fun doCancelAction() {
        finish()
    }

    override fun registerSuccessful(registrationSubmission: RegistrationSubmission) {
        // A null or empty password gives the new-registration dialog; any other password gives the
        // existing-registration dialog.
        if (UtilString.isNullOrEmpty(registration.password)) {
            showNewRegistrationDialog()
        } else {
            showExistingRegistrationDialog()
        }
    }

    override fun registerFailed(exception: Exception) {
        // A DataProviderException shows its own message unless its resultCode is 403. A 403, or
        // any other exception type, shows the generic login-error string, and a null message
        // becomes "".
        val message = if (exception is DataProviderException && exception.resultCode != 403) {
            exception.message
        } else {
            getString(R.string.login_dialog_msg_login_error)
        } ?: ""

        showGenericErrorMessageDialog(message)
    }

    override fun messageDialogDismissed(tag: String?) {
        when (tag) {
            // This branch only matches the success dialogs' tag. Any other tag does nothing.
            RegistrationReviewActivity::class.java.simpleName -> {
                setResult(RESULT_OK)
                val i = Intent(this, LoginActivity::class.java)
                // CLEAR_TOP removes the activities above an existing LoginActivity in the task
                // instead of stacking a new copy on top of this screen.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
            }
        }
    }

    private fun showNewRegistrationDialog() {
        val title = coopDetail.registrationParameters.registrationConfirmationScreenTitle
        // The configured confirmation HTML is turned into spanned text, then into a plain string,
        // then trimmed. If the configured title or the trimmed message is empty, the default
        // string resource is shown instead.
        val message = UtilString.thoroughTrim(UtilHtml.spanHtmlComfy(coopDetail.registrationParameters.registrationConfirmationMessage).toString())

        showMessageDialog(
                if (title.isEmpty()) getString(R.string.registration_dialog_title_registration_complete)
                else title,
                if (message.isEmpty()) getString(R.string.registration_dialog_msg_registration_complete)
                else message,
                false,
                RegistrationReviewActivity::class.java.simpleName
        )
    }

    private fun showExistingRegistrationDialog() {
        // The message depends on the isAuthenticated extra, which is false when absent. The title
        // is always the registration-complete string.
        val messageId = if (intent.getBooleanExtra("coop.nisc.android.core.isAuthenticated", false)) {
            R.string.registration_dialog_msg_registration_successful_while_authenticated
        } else {
            R.string.registration_dialog_msg_registration_successful_while_unathenticated
        }

        showMessageDialog(
                getString(R.string.registration_dialog_title_registration_complete),
                getString(messageId),
                false,
                RegistrationReviewActivity::class.java.simpleName
        )
    }

    private lateinit var registration: Registration
    private var oldUsername = ""

    companion object {
        /**
         * These are bundle keys for save and restore only; the intent extras use their own longer
         * keys.
         */
        private val REGISTRATION = "registration"
        private val OLD_USERNAME = "oldUsername"
    }
}
