/*
 * Runs a form for adding an additional user from an email, a confirmation email and a name. Each
 * keystroke goes through UserFieldWatcher into AddAdditionalUserViewModel, which publishes
 * loading, error, save-enabled, validation and added-user state as LiveData that this fragment
 * observes once its view exists. Save reads the values the view model has stored and calls
 * addUser. A validation result puts an error on the matching field, and a successful add shows
 * UserAddedDialog and passes the new list to the activity-scoped AdditionalUsersViewModel.
 * onCreate must set detail before onViewCreated reads it, and binding only exists after
 * onCreateView.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAddAdditionalUserBinding
import coop.nisc.android.core.extensions.getApplicationVersionNumber
import coop.nisc.android.core.extensions.activity.hideKeyboard
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.activity.AdditionalUsersViewModel
import coop.nisc.android.core.viewmodel.fragment.AddAdditionalUserViewModel
import coop.nisc.android.core.viewmodel.fragment.UserValidationResult

class AddAdditionalUserFragment : BaseFragment() {

    lateinit var binding: FragmentAddAdditionalUserBinding

    private val viewModel: AddAdditionalUserViewModel by viewModels()
    /**
     * Scoped to the hosting activity rather than this fragment, so the updated user list outlives
     * this screen and reaches the activity.
     */
    private val activityViewModel: AdditionalUsersViewModel by activityViewModels()

    /**
     * Assigned in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detail: CoopDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including re-creation of the fragment, while the fragment-scoped
        // view model may already hold state from before.
        viewModel.initialize()

        detail = getCoopDetail()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.setTitle(getString(R.string.add_additional_user_title))
        binding = FragmentAddAdditionalUserBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.providerText.text =
            getString(R.string.additional_user_provider_label, detail.name)
        binding.versionText.text =
            getString(R.string.additional_user_version_label, getApplicationVersionNumber(context))

        setupListeners()
        setupObservers()
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView(
            "settings",
            "addAdditionalUser")
    }

    private fun setupListeners() {
        // One watcher class serves all three fields, each with its own callback that forwards text
        // to the view model.
        binding.addUserEmail.addTextChangedListener(UserFieldWatcher(::emailChanged))
        binding.addUserEmailConfirm.addTextChangedListener(
            UserFieldWatcher(::confirmEmailChanged)
        )
        binding.addAdditionalUserName.addTextChangedListener(UserFieldWatcher(::nameChanged))
        // The name field is the last input, so its keyboard action can submit the form.
        binding.addAdditionalUserName.editText.setOnEditorActionListener { _, actionId, keyEvent ->
            handleActionOnNameField(actionId, keyEvent)
        }

        binding.addUserCancelBtn.setOnClickListener { cancelTapped() }
        binding.addUserSaveBtn.setOnClickListener { saveTapped() }
    }

    private fun setupObservers() {
        // LiveData values may be null, and comparing with true treats null as false, so loading
        // stays hidden and save stays disabled until a value arrives.
        viewModel.liveLoading.observe(viewLifecycleOwner) { isLoading ->
            showLoading(isLoading == true)
        }
        // Null errors and null validation results are ignored rather than clearing anything.
        viewModel.liveError.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                showUserAddedError(error)
            }
        }
        viewModel.liveCanContinue.observe(viewLifecycleOwner) { canContinue ->
            enableSave(canContinue == true)
        }
        viewModel.liveValidUser.observe(viewLifecycleOwner) { entryValidation ->
            if (entryValidation != null) {
                bindUserValidationResult(entryValidation)
            }
        }
        // A non-null list means the add succeeded, and it is handed on to the activity.
        viewModel.liveUserAdded.observe(viewLifecycleOwner) { newUserList ->
            if (newUserList != null) {
                userAdded(newUserList)
            }
        }
    }

    private fun emailChanged(email: String?) {
        viewModel.emailChanged(email)
    }

    private fun confirmEmailChanged(confirmationEmail: String?) {
        viewModel.confirmationEmailChanged(confirmationEmail)
    }

    private fun nameChanged(name: String?) {
        viewModel.nameChanged(name)
    }

    private fun cancelTapped() {
        trackButtonClickWithPageData("Cancel Button Clicked")

        activity?.hideKeyboard()
        // Leaves the screen without saving; any entered text is discarded.
        activity?.onBackPressed()
    }

    private fun saveTapped() {
        trackButtonClickWithPageData("Save Button Clicked")

        // If a field has never reported text, the view model holds null and the tap silently does
        // nothing; empty strings are not null, so they still go to addUser.
        val email = viewModel.email ?: return
        val confirmationEmail = viewModel.confirmationEmail ?: return
        val name = viewModel.name ?: return

        viewModel.addUser(email, confirmationEmail, name)
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingView()
        } else {
            removeLoadingView()
        }
    }

    private fun bindUserValidationResult(entryValidation: UserValidationResult) {
        when (entryValidation) {
            // These two results only hide the keyboard. Each of the others places its message on
            // exactly one field.
            UserValidationResult.VALID, UserValidationResult.UNKNOWN -> {
                activity?.hideKeyboard()
            }
            UserValidationResult.EMAIL_IN_USE -> {
                binding.addUserEmail.error = getString(R.string.additional_user_email_in_use_error)
            }
            UserValidationResult.INVALID_EMAIL -> {
                binding.addUserEmail.error =
                    getString(R.string.additional_user_invalid_email_error)
            }
            UserValidationResult.EMAIL_MISMATCH -> {
                binding.addUserEmailConfirm.error =
                    getString(R.string.additional_user_email_mismatch_error)
            }
            UserValidationResult.MISSING_FIELD -> {
                binding.addAdditionalUserName.error =
                    getString(R.string.additional_user_missing_fields_error)
            }
        }
    }

    private fun userAdded(newUserList: List<AdditionalUser>) {
        showUserAddedSuccess()
        // The success dialog is requested before the activity view model hears about the new list.
        activityViewModel.addUserEvent(newUserList)
    }

    private fun enableSave(isEnabled: Boolean) {
        binding.addUserSaveBtn.isEnabled = isEnabled
    }

    /**
     * Called on every text change in any field, so editing one field clears the errors on all
     * three.
     */
    private fun clearTextFieldErrors() {
        binding.addUserEmail.error = null
        binding.addUserEmailConfirm.error = null
        binding.addAdditionalUserName.error = null
    }

    private fun showUserAddedError(@StringRes errorResourceId: Int) {
        // The id comes from the view model; if no string resource matches, the error is logged and
        // a generic message is shown instead of crashing.
        val errorMessage = try {
            getString(errorResourceId)
        } catch (ex: Resources.NotFoundException) {
            Logger.e(
                AddAdditionalUserFragment::class.java,
                ex.message ?: "No string resource with id $errorResourceId",
                ex
            )
            getString(R.string.generic_dialog_msg_error)
        }
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            errorMessage,
            false
        )
    }

    private fun showUserAddedSuccess() {
        showDialogFragment(UserAddedDialog(), UserAddedDialog.TAG)
    }

    private fun handleActionOnNameField(id: Int, keyEvent: KeyEvent?): Boolean {
        // A soft keyboard action usually arrives with a null keyEvent, and null is not in the
        // list, so enterKeyPressed is false and only the action id decides.
        val enterKeyPressed = keyEvent?.keyCode in listOf(
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER
        )

        // Returning true consumes the action so the editor doesn't also run its default handling;
        // any other action falls through. A hardware key saves on its down event only.
        return if (id == EditorInfo.IME_ACTION_DONE || enterKeyPressed) {
            // With the soft keyboard Done and a null keyEvent, the action is null, which is not
            // ACTION_UP, so save is clicked. A hardware Enter clicks on ACTION_DOWN, and its
            // ACTION_UP is consumed without a second click.
            if (keyEvent?.action != KeyEvent.ACTION_UP) binding.addUserSaveBtn.performClick()
            true
        } else {
            false
        }
    }

    /**
     * An inner class, so each change can reach the fragment's clearTextFieldErrors.
     */
    private inner class UserFieldWatcher(
        private val textChanged: (text: String?) -> Unit,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearTextFieldErrors()
            // Errors are cleared before the new text is forwarded. Null text stays null instead of
            // becoming the string "null".
            textChanged(s?.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * A nested class rather than an inner one, so the fragment manager can re-create the dialog
     * without a reference to the outer fragment.
     */
    class UserAddedDialog : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.additional_user_add_success_message))
                .setPositiveButton(getString(R.string.generic_btn_ok)) { dialog, _ ->
                    dialog.dismiss()
                    // After dismissing, a back press on the host activity also closes the add-user
                    // screen.
                    activity?.onBackPressed()
                }
                .create()
        }

        companion object {
            /**
             * The tag passed to showDialogFragment to identify this dialog in the fragment
             * manager.
             */
            const val TAG = "userAddedDialog"
        }
    }
}
