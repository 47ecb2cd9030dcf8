/*
 * Shows the registration passed in its arguments and submits it through AccountViewModel, either
 * as a new registration or, when an old username is given, as old credentials moved to a new
 * login. The submit click validates the password if one is needed, stores the
 * RegistrationSubmission it built, and starts the request. The accountAddedEvent observer then
 * toggles the progress and submit button and reports success or failure to the host activity. The
 * stored submission is what the host receives on success.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentRegistrationReviewBinding
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * Last registration step: shows what was entered, asks for the new login's password when the login is new,
 * and submits. The host (RegistrationListener, ButtonListener) is told how it ended.
 */
class RegistrationReviewFragment : BaseFragment() {

    private lateinit var binding: FragmentRegistrationReviewBinding
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var registration: Registration
    /**
     * Non-empty only when existing credentials are moved; it switches both the password prompt and
     * which submit call is made.
     */
    private var oldUsername = ""
    /**
     * Set on each submit so the success callback hands the host exactly what was sent.
     */
    private var submission: RegistrationSubmission? = null

    override fun getPageName(): String = UtilAnalytics.buildPageView("welcome", "registrationReview")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRegistrationReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registration = arguments?.getParcelable(REGISTRATION) ?: Registration()
        oldUsername = arguments?.getString(OLD_USERNAME).orEmpty()
        binding.reviewSummary.text = getString(R.string.review_summary, registration.accountNumber, registration.lastName, registration.emailAddress)
        // A password is asked for when the registration carries none, or when old credentials are
        // moved, since registration.password is then sent beside oldUsername and the new password
        // goes separately.
        val needsPassword = registration.password.isNullOrEmpty() || oldUsername.isNotEmpty()
        if (!needsPassword) {
            binding.reviewPassword.visibility = View.GONE
            binding.reviewConfirmPassword.visibility = View.GONE
        }

        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        // Loading disables submit so a second tap can't resend, and an error enables it again. A
        // failure that isn't an Exception, or is null, is wrapped in a DataProviderException with
        // code 500 before the host sees it.
        accountViewModel.accountAddedEvent.observe(viewLifecycleOwner, LoadableResourceObserver(
            onSuccess = {
                binding.reviewProgress.visibility = View.GONE
                (activity as? RegistrationListener)?.registerSuccessful(submission ?: toSubmission(registration.password))
            },
            onError = {
                binding.reviewProgress.visibility = View.GONE
                binding.reviewSubmit.isEnabled = true
                (activity as? RegistrationListener)?.registerFailed(it as? Exception ?: DataProviderException(it?.message, 500))
            },
            onLoading = {
                binding.reviewProgress.visibility = View.VISIBLE
                binding.reviewSubmit.isEnabled = false
            }
        ))

        binding.reviewSubmit.setOnClickListener {
            // validPassword returns null after marking a field, and the click then ends without
            // submitting; with no prompt shown, the registration's own password is used.
            val password = if (needsPassword) validPassword() ?: return@setOnClickListener else registration.password
            if (oldUsername.isNotEmpty()) {
                // Stored before the call because the observer reports this submission, not the
                // credentials payload, on success.
                submission = toSubmission(password)
                accountViewModel.addOldCredentials(
                    SimpleRegistrationSubmission(oldUsername, registration.password.orEmpty(), registration.emailAddress, password.orEmpty()))
            } else {
                // also sends the same object that is stored, so the host later sees just what was
                // submitted.
                submission = toSubmission(password).also { accountViewModel.add(it) }
            }
        }
        binding.reviewCancel.setOnClickListener { (activity as? ButtonListener)?.doCancelAction() }
    }

    private fun toSubmission(password: String?) = RegistrationSubmission(
        registration.accountNumber, registration.lastName, registration.emailAddress, password,
        registration.newRegistration, registration.systemOfRecord, emptyMap())

    /** The new password when both fields agree and it follows the co-op's rules; else the field shows why. */
    private fun validPassword(): String? {
        val password = binding.reviewPassword.text
        val rules = coopDetail.registrationParameters
        // Checks run in order and only the first failure sets an error, so a mismatch is reported
        // only once the rules pass. A maximum of 0 or less means no upper limit, and any character
        // that is neither letter nor digit, a space included, counts as special. Example: with
        // minimum length 8 and one digit required, "abcdefgh" has no digit and gets the rules
        // message.
        when {
            password.isEmpty() -> binding.reviewPassword.error = getString(R.string.password_required)
            password.length < rules.minimumPasswordLength
                    || (rules.maximumPasswordLength > 0 && password.length > rules.maximumPasswordLength)
                    || password.count { it.isDigit() } < rules.minimumPasswordNumericCharacters
                    || password.count { it.isUpperCase() } < rules.minimumPasswordUppercaseCharacters
                    || password.count { !it.isLetterOrDigit() } < rules.minimumPasswordSpecialCharacters ->
                binding.reviewPassword.error = getString(R.string.password_rules, rules.minimumPasswordLength,
                    rules.maximumPasswordLength, rules.minimumPasswordNumericCharacters,
                    rules.minimumPasswordUppercaseCharacters, rules.minimumPasswordSpecialCharacters)
            password != binding.reviewConfirmPassword.text ->
                binding.reviewConfirmPassword.error = getString(R.string.password_mismatch)
            else -> return password
        }
        // Reached from every error branch, because only the else branch returns the password.
        return null
    }

    /**
     * Argument keys shared by newInstance and onViewCreated.
     */
    companion object {
        private const val REGISTRATION = "registration"
        private const val OLD_USERNAME = "oldUsername"

        @JvmStatic
        fun newInstance(registration: Registration, oldUsername: String) = RegistrationReviewFragment().apply {
            arguments = Bundle().apply {
                putParcelable(REGISTRATION, registration)
                putString(OLD_USERNAME, oldUsername)
            }
        }
    }
}
