/*
 * Hosts the registration form and handles its RegisterListener callbacks. A failure becomes an
 * error dialog, and an invalid-encryption report becomes a generic error. A success opens the
 * review screen with the registration. The logged-in flag comes from the intent and is set before
 * the base onCreate, so the base setup already sees it.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.RegistrationTabFragment
import coop.nisc.android.core.ui.fragment.UserRegisterFragment
import coop.nisc.android.core.util.FragmentTags

/**
 * Registration (login's register link; also for adding an account while signed in, extra
 * coop.nisc.android.core.isAuthenticated): the account lookup form, then the review screen.
 */
class RegistrationActivity : BaseSinglePaneWithToolbarActivity(R.string.register_title), RegistrationTabFragment.RegisterListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate; a missing extra counts as not logged in.
        setLoggedIn(intent.getBooleanExtra(UserRegisterFragment.AUTHENTICATED, false))
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePane(): Fragment {
        // The tag is recorded before the fragment is returned to the base class.
        setFragmentTag(FragmentTags.USER_REGISTER_FRAGMENT)
        return UserRegisterFragment()
    }

    override fun registerFailed(exception: Exception) {
        // Server text is shown only for a DataProviderException whose result code is not 403. A
        // 403, any other exception type, or a null message falls back to the default registration
        // error. Example: code 400 with message "X" shows X.
        val message = if (exception is DataProviderException && exception.resultCode != 403) exception.message else null
        showMessageDialog(getString(R.string.register_title),
            message ?: getString(R.string.registering_dialog_msg_default_error), false, TAG_ERROR_DIALOG)
    }

    override fun registerSuccessful(registration: Registration) {
        // Forwards the login state and the old username so the review screen has the same context.
        // A missing OLD_USERNAME extra is passed on as null.
        startActivity(Intent(this, RegistrationReviewActivity::class.java)
            .putExtra("coop.nisc.android.core.Registration", registration)
            .putExtra("coop.nisc.android.core.Title", getString(R.string.register_title))
            .putExtra(UserRegisterFragment.AUTHENTICATED, isLoggedIn)
            .putExtra(UserRegisterFragment.OLD_USERNAME, intent.getStringExtra(UserRegisterFragment.OLD_USERNAME)))
    }

    override fun invalidEncryption() {
        // Shows the same default registration error text as other failures, without any server
        // detail.
        showGenericErrorMessageDialog(getString(R.string.registering_dialog_msg_default_error))
    }

    companion object {
        private const val TAG_ERROR_DIALOG = "errorDialog"
    }
}
