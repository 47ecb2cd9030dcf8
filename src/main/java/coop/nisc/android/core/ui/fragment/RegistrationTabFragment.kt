/*
 * Runs the registration tab. It reads its start-up flags from the fragment arguments and shows or
 * hides input fields to match. When Continue is tapped it validates the input and asks
 * AccountViewModel for the account's available security fields. The security-fields observer turns
 * the returned RegistrationStatus into one of three outcomes: a failure reported to the hosting
 * activity's RegisterListener, a confirm-password dialog, or a filled Registration passed on as a
 * success. A second observer handles login results from RegistrationLoginViewModel, adding the
 * last typed password before it reports success or shows an expired-password, two-factor or
 * confirm-password dialog. The view models are obtained from the activity, so other fragments of
 * that activity get the same instances.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.authentication.AuthenticationStatus
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.ui.dialog.ConfirmPasswordDialogFragment
import coop.nisc.android.core.ui.dialog.ExpiredPasswordDialogFragment
import coop.nisc.android.core.ui.dialog.TwoFactorDialogFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.RegistrationLoginViewModel
import coop.nisc.android.core.viewmodel.UserRegistrationViewModel
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Collects account number, last name and email for registration. The hosting activity must
 * implement RegisterListener, which receives every outcome.
 */
class RegistrationTabFragment : RecoveryAndRegistrationTabBaseFragment() {
    private lateinit var registrationLoginViewModel: RegistrationLoginViewModel
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var userRegistrationViewModel: UserRegistrationViewModel

    /**
     * Set from the arguments. When true, the hidden email fields are replaced by the profile email
     * and the stored encrypted password is used.
     */
    private var isAuthenticated = false
    /**
     * A non-blank value marks the old-credentials flow, which hides account number and last name
     * and skips their validation.
     */
    private var oldUsername = ""
    /**
     * Used as the registration password only in the old-credentials flow when the user is not
     * authenticated.
     */
    private var oldPassword = ""
    /**
     * Overwritten from the arguments in onViewCreated. It is sent with the security-fields request
     * and stored on the Registration.
     */
    private var systemOfRecord: SystemOfRecord = SystemOfRecord.UTILITY

    /**
     * Mirror of UserRegistrationViewModel.passwordInput, kept current by its observer. It is
     * copied into the Registration only when a login result reports SUCCESS or TEMPORARY_PASSWORD.
     */
    private var passwordInput = ""

    @Inject
    lateinit var preferenceManager: PreferenceManager

    @Inject
    lateinit var profileManager: UserProfileManager

    private lateinit var registerListener: RegisterListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement RegisterListener fails here, on attach, with a message
        // naming the activity.
        registerListener = try {
            activity as RegisterListener
        } catch (cce: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement RegisterListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing keys fall back to false or an empty string, which means not authenticated and
        // not the old-credentials flow.
        arguments?.run {
            isAuthenticated = getBoolean(AUTHENTICATED, false)
            oldUsername = getString(OLD_USERNAME, "")
            oldPassword = getString(OLD_PASSWORD, "")

            // newInstance always stores this key, and the cast to a non-null type requires it to
            // be present.
            systemOfRecord = getSerializable(SYSTEM_OF_RECORD) as SystemOfRecord
        }

        // The three steps read the flags set above. setupObservers also sets the lateinit view
        // models that the Continue handler from setupListeners uses.
        setInitialLayout()
        setupObservers()
        setupListeners()
    }

    private fun setInitialLayout() {
        // In the old-credentials flow, account number and name are hidden and the email pair is
        // shown. An old username that matches the email pattern is prefilled, and focus moves to
        // the confirmation field.
        if (isOldCredentials()) {
            binding.registrationAccountNumber.visibility = View.GONE
            binding.registrationName.visibility = View.GONE
            binding.registrationEmail.visibility = View.VISIBLE
            binding.registrationConfirmEmail.visibility = View.VISIBLE

            if (Patterns.EMAIL_ADDRESS.matcher(oldUsername).matches()) {
                binding.registrationEmail.setText(oldUsername)
                binding.registrationConfirmEmail.requestFocus()
            }
        }

        // Runs after the block above, so an authenticated user in the old-credentials flow ends up
        // with account number, name and both email fields hidden.
        if (isAuthenticated) {
            binding.registrationEmail.visibility = View.GONE
            binding.registrationConfirmEmail.visibility = View.GONE
        }
    }

    private fun setupObservers() {
        activity?.run {
            registrationLoginViewModel = ViewModelProvider(this).get(RegistrationLoginViewModel::class.java)
            accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
            userRegistrationViewModel = ViewModelProvider(this).get(UserRegistrationViewModel::class.java)

            userRegistrationViewModel.passwordInput.observe(
                viewLifecycleOwner,
                Observer { input ->
                    passwordInput = input
                }
            )

            // Evaluated once here; both observers capture this value.
            val isOldCreds = isOldCredentials()

            // A single Registration is shared by both observers. The security-fields result fills
            // it, and a later login result adds the password and passes the same object on.
            val registration = Registration()

            // The observer is tied to viewLifecycleOwner. It fires for every
            // security-fields result loaded after Continue is pressed.
            accountViewModel.liveSecurityFields.observe(
                viewLifecycleOwner,
                LoadableResourceObserver<AvailableSecurityFields>(
                    onSuccess = { data ->
                        data?.run {
                            // The fields are read when the result arrives, not when Continue was
                            // tapped, so edits made while the request is pending go into the
                            // Registration.
                            val accountNumber = binding.registrationAccountNumber.text.toString()
                            val lastName = binding.registrationName.text.toString()

                            // Authenticated users have the email fields
                            // hidden, so the profile email is used in place of the empty field.
                            val email: String = if (isAuthenticated) {
                                profileManager.userProfile.emailAddress
                            } else {
                                binding.registrationEmail.text.toString()
                            }

                            val prefs = preferenceManager.getProviderPreferences()
                            val passwordSalt = prefs.getString("passwordSalt", null)
                            val regStatus = data.registrationStatus

                            // The stored password can only be decrypted when its salt is present
                            if (!isAuthenticated || passwordSalt != null) {
                                // The password is decrypted from storage when authenticated, is
                                // the passed-in old password in the old-credentials flow, and is
                                // otherwise null until a login result copies passwordInput in.
                                val password: String? = if (isAuthenticated) {
                                    UtilCrypto.secureDecrypt(prefs.getString("password", null), getKeyPassword(), passwordSalt)
                                } else if (!oldUsername.isBlank()) {
                                    oldPassword
                                } else {
                                    null
                                }

                                // Set before the status check, so the security fields are on the
                                // shared Registration even when the status leads to failure.
                                registration.availableSecurityFields = this

                                // Failure covers every status except NOT_REGISTERED,
                                // REGISTERED_TEMP_PASSWORD and NOT_REGISTERED_EMAIL_IN_USE.
                                // ACCOUNT_NOT_FOUND also fails unless the flow uses old
                                // credentials. For example, ACCOUNT_NOT_FOUND with a blank
                                // oldUsername fails with the account-not-found message, while with
                                // an old username it becomes a new registration.
                                if (RegistrationStatus.NOT_REGISTERED != regStatus
                                    && RegistrationStatus.REGISTERED_TEMP_PASSWORD != regStatus
                                    && RegistrationStatus.NOT_REGISTERED_EMAIL_IN_USE != regStatus
                                    && (RegistrationStatus.ACCOUNT_NOT_FOUND != regStatus || !isOldCreds)) {

                                    // Statuses that have no case below keep the generic message
                                    // with code 50.
                                    var errorMsgId = R.string.registering_dialog_msg_default_error
                                    var errorCode = 50

                                    when (regStatus) {
                                        RegistrationStatus.REGISTERED -> {
                                            errorMsgId = R.string.registration_exception_msg_registration_already_registered_same
                                        }

                                        RegistrationStatus.REGISTERED_DIFFERENT_EMAIL -> {
                                            errorMsgId = R.string.registration_exception_msg_registration_already_registered
                                        }

                                        RegistrationStatus.NOT_REGISTERED_EMAIL_IN_USE -> {
                                            errorCode = 62
                                            errorMsgId = R.string.registration_dialog_previously_registered_prompt
                                        }

                                        // Locked and not-found accounts share one message.
                                        RegistrationStatus.ACCOUNT_NOT_FOUND, RegistrationStatus.ACCOUNT_LOCKED -> {
                                            errorMsgId = R.string.registration_dialog_msg_registration_account_not_found
                                        }

                                        else -> {
                                        }
                                    }

                                    val ex = DataProviderException(getString(errorMsgId), errorCode)

                                    registerListener.registerFailed(ex)

                                    // Lets the user tap Continue again after correcting the input.
                                    binding.registrationContinue.isEnabled = true

                                } else {
                                    // isNew is true for NOT_REGISTERED, and for ACCOUNT_NOT_FOUND
                                    // in the old-credentials flow. REGISTERED_TEMP_PASSWORD and
                                    // NOT_REGISTERED_EMAIL_IN_USE give false.
                                    val isNew = (RegistrationStatus.NOT_REGISTERED == regStatus) ||
                                            (RegistrationStatus.ACCOUNT_NOT_FOUND == regStatus && isOldCreds)

                                    registration.accountNumber = accountNumber
                                    registration.lastName = lastName
                                    registration.emailAddress = email
                                    registration.password = password
                                    registration.newRegistration = isNew
                                    registration.registrationStatus = regStatus
                                    registration.systemOfRecord = systemOfRecord

                                }

                                // For an unauthenticated user whose email is already in use,
                                // success is not reported. Instead a confirm-password dialog opens
                                // with the Registration and a prompt that includes the entered
                                // email.
                                if (RegistrationStatus.NOT_REGISTERED_EMAIL_IN_USE == regStatus && !isAuthenticated) {
                                    val prompt = getString(R.string.registration_dialog_previously_registered_prompt,
                                                            registration.emailAddress)
                                    registration.run {
                                        ConfirmPasswordDialogFragment.newInstance(this, prompt).run {
                                                showDialogFragment(this, FragmentTags.CONFIRM_PASSWORD_DIALOG)
                                            }
                                    }


                                } else if (RegistrationStatus.NOT_REGISTERED == regStatus
                                    || RegistrationStatus.REGISTERED_TEMP_PASSWORD == regStatus
                                    || RegistrationStatus.NOT_REGISTERED_EMAIL_IN_USE == regStatus
                                    || (RegistrationStatus.ACCOUNT_NOT_FOUND == regStatus && isOldCreds)) {

                                    // Reached for the remaining passing statuses. An authenticated
                                    // user with NOT_REGISTERED_EMAIL_IN_USE also lands here and
                                    // succeeds without a dialog.
                                    registerListener.registerSuccessful(registration)

                                }

                            } else {
                                // Only the stored password is removed; passwordSalt stays in the
                                // preferences.
                                prefs.edit().remove("password").apply()

                                registerListener.invalidEncryption()
                            }
                        }
                    },
                    onError = { error ->
                        error?.run {
                            // Every error is logged and tracked, but only a DataProviderException
                            // is passed to the listener.
                            Logger.e(UserRegisterFragment::class.java, error.message, error)

                            getParentTrackingFragment().run {
                                this?.trackEventWithPageData("registerFailed")
                            }

                            if (this is DataProviderException) {
                                registerListener.registerFailed(this)
                            }
                        }
                    }
                ) {}
            )

            // Handles login results for the Registration built above, typically after a password
            // dialog.
            registrationLoginViewModel.loginEvent.observe(
                viewLifecycleOwner,
                LoadableResourceObserver<LoginResponse>(
                    onSuccess = {  data ->
                        data?.run {
                            try {
                                // The status goes through its string form. A string that names no
                                // AuthenticationStatus throws IllegalArgumentException, which the
                                // catch below treats as an incorrect password.
                                val status = AuthenticationStatus.valueOf(data.status.toString())

                                if (status == AuthenticationStatus.SUCCESS ||
                                    status == AuthenticationStatus.TEMPORARY_PASSWORD) {

                                    // The password typed by the user, mirrored in passwordInput,
                                    // replaces whatever the security-fields step stored.
                                    registration.password = passwordInput
                                }

                                if (status == AuthenticationStatus.SUCCESS ||
                                    status == AuthenticationStatus.TEMPORARY_PASSWORD) {

                                    registerListener.registerSuccessful(registration)
                                }
                                else if (status == AuthenticationStatus.EXPIRED_PASSWORD) {

                                    // An expired password opens its own dialog, and success is not
                                    // reported.
                                    ExpiredPasswordDialogFragment().run {
                                        showDialogFragment(this, FragmentTags.EXPIRED_PASSWORD_DIALOG)
                                    }
                                }
                                else if (status == AuthenticationStatus.TWO_FACTOR_INVALID) {
                                    val twoFactorMessage = data.twoFactorMessage

                                    registration.run {
                                        // A null two-factor message is passed as an empty string.
                                        TwoFactorDialogFragment.newInstance(this, twoFactorMessage ?: "").run {
                                            showDialogFragment(this, FragmentTags.TWO_FACTOR_DIALOG)
                                        }
                                    }
                                }
                                else {
                                    // Any other status reopens the confirm-password dialog with
                                    // the incorrect-password message.
                                    val msg = getString(R.string.registration_dialog_password_incorrect)

                                    registration.run {
                                        ConfirmPasswordDialogFragment.newInstance(this, msg).run {
                                            showDialogFragment(this, FragmentTags.CONFIRM_PASSWORD_DIALOG)
                                        }
                                    }
                                }

                            }
                            catch (e: IllegalArgumentException) {
                                val msg = getString(R.string.registration_dialog_password_incorrect)

                                registration.run {
                                    ConfirmPasswordDialogFragment.newInstance(this, msg).run {
                                        showDialogFragment(this, FragmentTags.CONFIRM_PASSWORD_DIALOG)
                                    }
                                }
                            }

                        }
                    },
                    onError = {
                        when (it) {
                            is DataProviderException -> {
                                // Only DataProviderException errors are tracked and reported; this
                                // observer ignores other errors.
                                getParentTrackingFragment().run {
                                    this?.trackEventWithPageData("registerFailed")
                                }

                                registerListener.registerFailed(it)
                            }
                        }
                    }
                ) {}
            )

        }
    }

    private fun setupListeners() {
        binding.run {
            registrationContinue.setOnClickListener {
                // The keyboard is hidden before validation, so field errors are not covered by it.
                UtilUI.hideKeyboard(context, binding.root)

                context?.run {
                    if (validateFields(binding.registrationEmail, binding.registrationConfirmEmail,
                            binding.registrationName, binding.registrationAccountNumber,
                            isAuthenticated, this)) {

                        // The click is tracked only when validation passes and the parent is a
                        // UserRegisterFragment.
                        getParentTrackingFragment().run {
                            this?.trackButtonClickWithPageData("Continue Button Clicked")
                        }

                        // Uses the same email choice as the security-fields observer, so the
                        // request and the later Registration agree.
                        val email = if (isAuthenticated) {
                            profileManager.userProfile.emailAddress
                        } else {
                            binding.registrationEmail.text.toString()
                        }

                        // Starts the request whose result drives the security-fields observer.
                        // Nothing more happens on this click until that result arrives.
                        accountViewModel.getAvailableSecurityFields(
                            binding.registrationAccountNumber.text.toString(),
                            binding.registrationName.text.toString(),
                            email,
                            systemOfRecord)
                    }
                }
            }

            registrationCancel.setOnClickListener {
                // Cancel closes the whole hosting activity, not just this tab.
                activity?.finish()
            }
        }
    }

    /**
     * Key password for decrypting the stored password. UtilAuth derives it from the stored "user"
     * preference and the profile domain, so both must match the values in place when the password
     * was encrypted.
     */
    private fun getKeyPassword(): String {
        val username = preferenceManager.getProviderPreferences().getString("user", null)
        val domain = profileManager.userProfile.domain

        return UtilAuth.generateKeyPassword(username, domain)
    }

    /**
     * Every check runs instead of stopping at the first error, so all errors show at once. Each
     * failing field requests focus, so the last failing field checked ends up with focus.
     */
    private fun validateFields(email: FloatingEditText, confirmedEmail: FloatingEditText,
                               name: FloatingEditText, accountNumber: FloatingEditText,
                               isAuthenticated: Boolean, context: Context): Boolean {

        var validated = true

        if (!isAuthenticated) {
            val emailAddress = email.text.trim().toString()
            // Writes the trimmed text back, so the field shows exactly what was validated and what
            // is later sent.
            email.setText(emailAddress)

            if (!UtilString.VALID_EMAIL_PATTERN.matcher(emailAddress).matches()) {
                validated = false
                email.error = context.getString(R.string.generic_validation_error_invalid_email)
                email.requestFocus()
            }

            val confirmEmailAddress = confirmedEmail.text.trim().toString()
            confirmedEmail.setText(confirmEmailAddress)

            // The comparison ignores letter case in the default locale, so two addresses that
            // differ only in case pass.
            if (emailAddress.lowercase(Locale.getDefault()) != confirmEmailAddress.lowercase(Locale.getDefault())) {
                validated = false
                confirmedEmail.error = context.getString(R.string.generic_validation_error_email_match)
                confirmedEmail.requestFocus()
            }
            else if (confirmEmailAddress.isEmpty()) {
                // Two empty fields count as matching, so an empty confirmation is caught here. The
                // address check above has already flagged the empty email.
                validated = false
                confirmedEmail.error = context.getString(R.string.generic_validation_error_email_match)
                confirmedEmail.requestFocus()
            }
            else {
                confirmedEmail.error = null
            }
        }

        // Name and account number are checked only outside the old-credentials flow, where those
        // fields are visible.
        if (oldUsername.isBlank()) {
            if (UtilString.isNullOrEmpty(name.text.toString())) {
                validated = false
                name.error = context.getString(R.string.registration_validation_msg_invalid_last_name)
                name.requestFocus()
            }

            // The account number must be one or more digits. For example, 12345 passes, while
            // 12-345 or an empty field fails.
            if (!Pattern.compile("^\\d+$").matcher(accountNumber.text.toString()).matches()) {
                validated = false
                accountNumber.error = context.getString(R.string.registration_validation_msg_invalid_acct_nbr)
                accountNumber.requestFocus()
            }
        }

        return validated
    }

    private fun isOldCredentials(): Boolean {
        return oldUsername.isNotBlank()
    }

    /**
     * Returns null when the parent is not a UserRegisterFragment. The callers then skip tracking
     * through ?.
     */
    private fun getParentTrackingFragment(): UserRegisterFragment? {
        return parentFragment as? UserRegisterFragment
    }

    /**
     * Implemented by the hosting activity. It receives failures, successful registrations, and the
     * case where the stored password cannot be decrypted.
     */
    interface RegisterListener {
        fun registerFailed(exception: Exception)
        fun registerSuccessful(registration: Registration)
        fun invalidEncryption()
    }

    companion object {
        /**
         * Argument keys written by newInstance and read back in onViewCreated.
         */
        const val AUTHENTICATED = "authenticated"
        const val OLD_USERNAME = "oldUsername"
        const val OLD_PASSWORD = "oldPassword"
        const val SYSTEM_OF_RECORD = "systemOfRecord"

        @JvmStatic
        fun newInstance(isAuthenticated: Boolean, oldUsername: String,
                        oldPassword: String, systemOfRecord: SystemOfRecord): RegistrationTabFragment {
            // Packs the four values into the arguments, so they survive fragment re-creation and
            // are restored in onViewCreated.
            return RegistrationTabFragment().apply {

                val args = Bundle()

                args.putBoolean(AUTHENTICATED, isAuthenticated)
                args.putString(OLD_USERNAME, oldUsername)
                args.putString(OLD_PASSWORD, oldPassword)
                args.putSerializable(SYSTEM_OF_RECORD, systemOfRecord)

                arguments = args
            }
        }
    }
}
