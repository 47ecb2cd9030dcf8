/*
 * Checks the new e-mail locally, then sends the current e-mail, the new e-mail and the password to
 * UpdateEmailViewModel.changeValidatedLoginEmail. The observer on liveChangeValidatedEmailData
 * toggles the progress bar and the save button. On a SUCCESS status it saves the new address as
 * "email" in provider preferences and shows a message that finishes the screen when dismissed.
 * newEmail is kept in a field so the observer can save the address that was submitted.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivityChangeEmailBinding
import coop.nisc.android.core.pojo.userprofile.UsernamePasswordChangeResult
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UpdateEmailViewModel

/** Security settings' "Change E-mail": the login's e-mail becomes the new address (typed twice), with its password. */
class ChangeEmailActivity : BaseActivity() {

    private lateinit var binding: ActivityChangeEmailBinding
    private lateinit var viewModel: UpdateEmailViewModel
    private var newEmail = ""

    /**
     * This is read from preferences on every access, so after a change it returns the new address,
     * and an absent value gives an empty string.
     */
    private val currentEmail: String
        get() = preferenceManager.providerPreferences.getString("email", "").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.change_email)
        binding.currentEmail.text = getString(R.string.current_email, currentEmail)
        viewModel = ViewModelProvider(this).get(UpdateEmailViewModel::class.java)
        viewModel.liveChangeValidatedEmailData.observe(this, LoadableResourceObserver(
            onSuccess = { result ->
                showProgress(false)
                if (result?.status == UsernamePasswordChangeResult.Status.SUCCESS) {
                    preferenceManager.providerPreferences.edit().putString("email", newEmail).apply()
                    // true finishes the activity when the message is dismissed.
                    showMessage(getString(R.string.generic_dialog_title_success), getString(R.string.email_changed, newEmail), true)
                } else {
                    showGenericErrorMessageDialog(getString(R.string.email_change_failed, result?.status?.name.orEmpty()))
                }
            },
            onError = {
                showProgress(false)
                showGenericErrorMessageDialog(it?.message ?: getString(R.string.generic_dialog_msg_error))
            },
            onLoading = { showProgress(true) }
        ))
        binding.saveEmail.setOnClickListener { save() }
    }

    private fun save() {
        // Trimmed and stored before any check, so a later success saves exactly what was
        // submitted.
        newEmail = binding.newEmail.text.trim()
        when {
            !UtilString.VALID_EMAIL_PATTERN.matcher(newEmail).matches() ->
                binding.newEmail.error = getString(R.string.generic_validation_error_invalid_email)
            !newEmail.equals(binding.confirmNewEmail.text.trim(), ignoreCase = true) ->
                binding.confirmNewEmail.error = getString(R.string.generic_validation_error_email_match)
            binding.emailPassword.text.isEmpty() ->
                binding.emailPassword.error = getString(R.string.password_required)
            else -> viewModel.changeValidatedLoginEmail(currentEmail, newEmail, binding.emailPassword.text)
        }
    }

    private fun showProgress(show: Boolean) {
        binding.changeEmailProgress.visibility = if (show) View.VISIBLE else View.GONE
        // The save button stays disabled while loading, so a second request cannot be sent before
        // the first is answered.
        binding.saveEmail.isEnabled = !show
    }
}
