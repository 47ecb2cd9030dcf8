/*
 * Checks locally a new password typed twice, then runs the change-password use case in a coroutine
 * tied to the activity's lifecycle. onCreate builds the view binding and wires the save button.
 * save validates the fields, blocks the button and shows progress during the call, and turns
 * server error codes into messages. The finally block always restores the progress indicator and
 * the button, whatever the outcome.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivityChangePasswordBinding
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.usecase.changepassword.ChangePasswordWhileLoggedInUseCase
import kotlinx.coroutines.launch

/** Security settings' "Change Password": a new password typed twice, sent for the signed-in login. */
class ChangePasswordWhileLoggedInActivity : BaseActivity() {

    private lateinit var binding: ActivityChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("coop.nisc.android.core.Title") ?: getString(R.string.change_password)
        binding.savePassword.setOnClickListener { save() }
    }

    private fun save() {
        val password = binding.newPassword.text
        // An empty first field stops here with an error on that field, so the confirm field is
        // compared only after the first one has text.
        if (password.isEmpty()) {
            binding.newPassword.error = getString(R.string.password_required)
            return
        }
        if (password != binding.confirmPassword.text) {
            binding.confirmPassword.error = getString(R.string.password_mismatch)
            return
        }
        binding.changePasswordProgress.visibility = View.VISIBLE
        // The button stays disabled for the whole call, so a second tap cannot start a second
        // change.
        binding.savePassword.isEnabled = false
        lifecycleScope.launch {
            try {
                injector.getInstance(ChangePasswordWhileLoggedInUseCase::class.java).invoke(password)
                showMessage(getString(R.string.generic_dialog_title_success), getString(R.string.password_changed), true)
            } catch (e: DataProviderException) {
                // The exception message serves as an error code: INVALID and VALIDATION_ERROR get
                // their own strings, any other message is shown as it is, and a null message falls
                // back to the generic error.
                val message = when (e.message) {
                    "INVALID" -> getString(R.string.password_change_invalid)
                    "VALIDATION_ERROR" -> getString(R.string.password_change_rules)
                    else -> e.message ?: getString(R.string.generic_dialog_msg_error)
                }
                showGenericErrorMessageDialog(message)
            } finally {
                binding.changePasswordProgress.visibility = View.GONE
                binding.savePassword.isEnabled = true
            }
        }
    }
}
