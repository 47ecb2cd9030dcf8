/*
 * A form tab for recovering a forgotten password or the email on file, chosen by a RecoveryTabType
 * passed in its arguments. onAttach binds the host activity as RecoveryListener, onCreate reads
 * the tab type, and onViewCreated hides fields that do not apply before wiring the observer and
 * the buttons. Continue runs validateFields, then verifyInfo sends the form to the activity-scoped
 * AccountViewModel. The observer maps the returned RegistrationStatus, or an error, to
 * verifySuccessful or verifyFailed on the listener. The isVisible checks make only the tab on
 * screen react, because other fragments of the same activity get the same view model.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.adapter.ServiceTypeAdapter
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import java.util.regex.Pattern

class RecoveryTabFragment : RecoveryAndRegistrationTabBaseFragment() {

    /**
     * Callbacks the host activity must implement; the Boolean tells whether the result came from
     * the password tab (true) or the email tab (false).
     */
    interface RecoveryListener {
        fun verifySuccessful(registration: Registration, recoveringPassword: Boolean)
        fun verifyFailed(exception: Exception, recoveringPassword: Boolean)
    }

    /**
     * Set in onCreate from the arguments, so reading it earlier throws.
     */
    private lateinit var tabType: RecoveryTabType

    /**
     * Placeholder shown as the spinner's first entry; validateFields treats it as "nothing
     * chosen".
     */
    private val SERVICE_TYPE: String = "Service Type"
    /**
     * Both keywords stay empty unless setupServiceTypeSpinner runs; getSelectedSystemOfRecord
     * compares the spinner selection against utilityKeyword.
     */
    private var telecomKeyword: String = ""
    private var utilityKeyword: String = ""
    private lateinit var recoveryListener: RecoveryListener
    private lateinit var accountViewModel: AccountViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host that does not implement the interface fails here with a message naming the
            // activity, rather than later at the first callback.
            recoveryListener = activity as RecoveryListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement RecoveryListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or a missing TAB_TYPE make this cast throw, so instances must come
        // from newInstance.
        tabType = arguments?.getSerializable(TAB_TYPE) as RecoveryTabType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Don't always display certain fields
        binding.registrationConfirmEmail.visibility = View.GONE

        // Don't always display email
        if (!recoveringPassword()) {
            // The email is only sent by verifyInfo in password mode, so the field is useless on
            // the email tab.
            binding.registrationEmail.visibility = View.GONE
        }

        val registrationParameters = coopDetail.registrationParameters
        val containsSIS: Boolean = coopDetail.availableSystems.contains("SIS")
        val containsCIS: Boolean = coopDetail.availableSystems.contains("CIS")
        val requireAccount = registrationParameters.requireAccountNumberOnPasswordReset

        // Example: requireAccount false, SIS available, no CIS gives true and hides the field; if
        // CIS is also available, the result is false and the field stays.
        val removeAccountNumber = removeAccountNumber(requireAccount, containsSIS, containsCIS)

        // Don't display the account number if preferences dictate account number required for
        // password reset is false and only the SIS is available
        if (removeAccountNumber) {
            binding.registrationAccountNumber.visibility = View.GONE
        }

        // Without this the spinner has no adapter, so selectedItem is null and the placeholder
        // check in validateFields never fires.
        if (coopDetail.isUtilityAndTelecom) {
            setupServiceTypeSpinner()
        }

        // setupObservers assigns accountViewModel, which verifyInfo uses once Continue is tapped.
        setupObservers()
        setupListeners()
    }

    private fun setupServiceTypeSpinner() {
        // Leaves the spinner untouched if the fragment has no context.
        val context = this.context ?: return

        binding.serviceTypeSpinner.visibility = View.VISIBLE

        // Set up account type choices
        val consumerGlobalInformation = coopDetail.consumerGlobalInformation
        // Both keywords must be non-null here; a null one throws.
        utilityKeyword = consumerGlobalInformation.getUtilityIndustryKeyword()!!
        telecomKeyword = consumerGlobalInformation.getTelecomIndustryKeyword()!!

        // The placeholder sits at position 0, but later checks compare the selected value, not its
        // position.
        val hints: Array<String> = arrayOf(
            SERVICE_TYPE,
            telecomKeyword,
            utilityKeyword
        )

        val typeAdapter = ServiceTypeAdapter(context, hints, coopDetail)
        binding.serviceTypeSpinner.adapter = typeAdapter
        binding.serviceTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Clears the error that validateFields showed when the placeholder was still
                // selected.
                binding.spinnerErrorMessage.visibility = View.GONE
            }
        }
    }

    private fun setupListeners() {

        // Tracking and the server request only happen after every check in validateFields passes.
        binding.registrationContinue.setOnClickListener {
            val valid = validateFields()
            if (valid) {
                getParentTrackingFragment()?.trackButtonClickWithPageData("Continue Button Clicked")
                verifyInfo()
            }
        }

        binding.registrationCancel.setOnClickListener {
            activity?.finish()
        }
    }

    private fun setupObservers() {
        activity?.let {
            // Scoped to the activity, so the password and email tabs share one AccountViewModel
            // and one liveSecurityFields.
            accountViewModel = ViewModelProvider(it).get(AccountViewModel::class.java)

            // The first lambda handles results, the second handles errors, and the third hides the
            // keyboard for every form field.
            accountViewModel.liveSecurityFields.observe(viewLifecycleOwner, LoadableResourceObserver(
                { availableSecurityFields ->
                    if (availableSecurityFields != null) {
                        val registrationStatus = availableSecurityFields.registrationStatus

                        // Chooses the status mapping by tab type; a tab that is not visible
                        // ignores the result.
                        if (recoveringPassword() && this.isVisible) {
                            verifyPasswordSuccess(registrationStatus, availableSecurityFields)
                        } else if (this.isVisible) {
                            verifyEmailSuccess(registrationStatus, availableSecurityFields)
                        }
                    }
                },
                { exception ->
                    if (recoveringPassword() && this.isVisible) {
                        getParentTrackingFragment()?.trackEventWithPageData("recoverPasswordFailed")
                        // The failure goes to the listener unchanged, tagged with the mode of the
                        // visible tab.
                        recoveryListener.verifyFailed(exception as Exception, true)
                    } else if (this.isVisible) {
                        getParentTrackingFragment()?.trackEventWithPageData("recoverEmailFailed")
                        recoveryListener.verifyFailed(exception as Exception, false)
                    }
                },
                {
                    context?.let {
                        // Hide the keyboard
                        UtilUI.hideKeyboard(it, binding.registrationName)
                        UtilUI.hideKeyboard(it, binding.registrationEmail)
                        UtilUI.hideKeyboard(it, binding.registrationConfirmEmail)
                        UtilUI.hideKeyboard(it, binding.registrationAccountNumber)
                    }
                }
            ))
        }
    }

    /**
     * Example: a utility and telecom coop whose spinner shows utilityKeyword gives UTILITY, and
     * any other choice gives TELECOM. Otherwise a coop that has CIS gives UTILITY and one without
     * it gives TELECOM.
     */
    private fun getSelectedSystemOfRecord(): SystemOfRecord {
        return if (coopDetail.isUtilityAndTelecom) {
            if (binding.serviceTypeSpinner.selectedItem == utilityKeyword)
                SystemOfRecord.UTILITY
            else
                SystemOfRecord.TELECOM
        } else if (coopDetail.availableSystems.contains("CIS")) {
            SystemOfRecord.UTILITY
        } else {
            SystemOfRecord.TELECOM
        }
    }

    /**
     * In email mode the email goes as null. The account number is read even when its field is
     * hidden.
     */
    private fun verifyInfo() {
        val accountNumber = binding.registrationAccountNumber.text
        val lastName = binding.registrationName.text
        var email: String? = null

        if (recoveringPassword()) {
            email = binding.registrationEmail.text
        }

        accountViewModel.getAvailableSecurityFields(accountNumber, lastName, email, getSelectedSystemOfRecord())
    }

    /**
     * Password mode: only REGISTERED succeeds. Every other status becomes a DataProviderException
     * with a matching message, and REGISTERED_TEMP_PASSWORD also fails here.
     * REGISTERED_DIFFERENT_EMAIL carries 60, the rest carry 50.
     */
    private fun verifyPasswordSuccess(registrationStatus: RegistrationStatus, availableSecurityFields: AvailableSecurityFields) {
        when (registrationStatus) {
            RegistrationStatus.REGISTERED -> {
                // Built from what the fields hold now, together with the security fields returned
                // by the server.
                val registration = Registration()
                registration.accountNumber = binding.registrationAccountNumber.text
                registration.lastName = binding.registrationName.text
                registration.emailAddress = binding.registrationEmail.text
                registration.systemOfRecord = getSelectedSystemOfRecord()
                registration.availableSecurityFields = availableSecurityFields

                recoveryListener.verifySuccessful(registration, true)
            }
            RegistrationStatus.REGISTERED_TEMP_PASSWORD -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.login_exception_msg_recover_password_already_same),
                        50
                    ),
                    true
                )
            }
            RegistrationStatus.NOT_REGISTERED -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.registration_dialog_msg_registration_account_not_registered),
                        50
                    ),
                    true
                )
            }
            RegistrationStatus.ACCOUNT_NOT_FOUND, RegistrationStatus.ACCOUNT_LOCKED -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.registration_dialog_msg_registration_account_not_found),
                        50
                    ),
                    true
                )
            }
            RegistrationStatus.REGISTERED_DIFFERENT_EMAIL -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.registration_dialog_msg_account_already_registered),
                        60
                    ),
                    true
                )
            }
            else -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.password_dialog_msg_recover_password_error),
                        50
                    ),
                    true
                )
            }
        }
    }

    /**
     * Email mode: REGISTERED and REGISTERED_TEMP_PASSWORD both succeed. No email address is set on
     * the Registration, and other statuses fail with code 50.
     */
    private fun verifyEmailSuccess(registrationStatus: RegistrationStatus, availableSecurityFields: AvailableSecurityFields) {
        when (registrationStatus) {
            RegistrationStatus.REGISTERED, RegistrationStatus.REGISTERED_TEMP_PASSWORD -> {
                val registration = Registration()
                registration.accountNumber = binding.registrationAccountNumber.text
                registration.lastName = binding.registrationName.text
                registration.systemOfRecord = getSelectedSystemOfRecord()
                registration.availableSecurityFields = availableSecurityFields

                recoveryListener.verifySuccessful(registration, false)
            }
            RegistrationStatus.NOT_REGISTERED -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.registration_dialog_msg_registration_account_not_registered),
                        50
                    ),
                    false
                )
            }
            RegistrationStatus.ACCOUNT_NOT_FOUND, RegistrationStatus.ACCOUNT_LOCKED -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.registration_dialog_msg_registration_account_not_found),
                        50
                    ),
                    false
                )
            }
            else -> {
                recoveryListener.verifyFailed(
                    DataProviderException(
                        resources.getString(R.string.login_dialog_msg_retrieve_email_error),
                        50
                    ),
                    false
                )
            }
        }
    }

    /**
     * Only the service type check returns at once. The other checks all run, so every bad field
     * shows its error, and focus ends on the last bad field in the order email, name, account
     * number. Example: a bad email plus an empty name leaves focus on the name.
     */
    private fun validateFields(): Boolean {
        var valid = true

        // Check Service Type Selection
        if (binding.serviceTypeSpinner.selectedItem == SERVICE_TYPE) {
            binding.spinnerErrorMessage.visibility = View.VISIBLE
            return false
        }

        if (recoveringPassword()) {
            // Trim the Email
            binding.registrationEmail.text = binding.registrationEmail.text.trim { it <= ' ' }

            if (!UtilString.VALID_EMAIL_PATTERN.matcher(binding.registrationEmail.text).matches()) {
                binding.registrationEmail.error = getString(R.string.generic_validation_error_invalid_email)
                binding.registrationEmail.requestFocus()
                valid = false
            }
        }

        // An empty last name fails here.
        if (UtilString.isNullOrEmpty(binding.registrationName.text)) {
            binding.registrationName.error = getString(R.string.registration_validation_msg_invalid_last_name)
            binding.registrationName.requestFocus()
            valid = false
        }

        // Check to make sure account number is filled out and numeric when it is being displayed
        if ((binding.registrationAccountNumber.visibility == View.VISIBLE) &&
            (!Pattern.compile("^\\d+$").matcher(binding.registrationAccountNumber.text.toString()).matches())) {
            binding.registrationAccountNumber.error = getString(R.string.registration_validation_msg_invalid_acct_nbr)
            binding.registrationAccountNumber.requestFocus()
            valid = false
        }

        return valid
    }

    private fun recoveringPassword(): Boolean {
        // Decides password mode versus email mode for the checks, the observer and verifyInfo.
        return tabType === RecoveryTabType.PASSWORD
    }

    private fun getParentTrackingFragment(): AccountRecoveryFragment? {
        // Null when the parent is not an AccountRecoveryFragment, and then the tracking calls are
        // skipped.
        return parentFragment as? AccountRecoveryFragment
    }

    fun removeAccountNumber(requireAccount: Boolean, containsSIS: Boolean, containsCIS: Boolean): Boolean {
        // True only when the account number is not required, SIS is available and CIS is not.
        return (requireAccount == false && containsSIS && containsCIS == false)
    }

    /**
     * Chosen in newInstance; onCreate reads it back and recoveringPassword tests for PASSWORD.
     */
    enum class RecoveryTabType {
        PASSWORD,
        EMAIL
    }

    companion object {
        val TAB_TYPE: String = "tabType"
        val SYSTEM_OF_RECORD: String = "systemOfRecord"

        /**
         * Stores tabType under TAB_TYPE, which onCreate requires.
         */
        fun newInstance(tabType: RecoveryTabType): RecoveryTabFragment {
            val fragment = RecoveryTabFragment()
            val args = Bundle()
            args.putSerializable(TAB_TYPE, tabType)
            fragment.arguments = args
            return fragment
        }
    }
}
