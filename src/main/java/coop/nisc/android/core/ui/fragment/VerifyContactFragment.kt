/*
 * Runs one of two verification flows, chosen by the isTwoFactor argument. The two-factor flow
 * verifies a single contact for the registered e-mail kept in preferences, and the other flow
 * verifies a list of registered contacts. Both are wired the same way: a view model scoped to this
 * fragment, one observer for the verify result and one for resending the code, and two buttons
 * that call the view model. Each observer shows the loading view while busy and removes it when
 * done. Success opens a message with SUCCESS_TAG, a failed check marks the code field, and a
 * resent code shows a short notice.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentVerifyContactBinding
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerContactsViewModel
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel
import javax.inject.Inject

/**
 * Enter the code sent to new contacts (or to the new two-factor contact, extra isTwoFactor) to verify
 * them; a new code can be sent. The success dialog carries [SUCCESS_TAG].
 */
class VerifyContactFragment : BaseFragment() {

    /**
     * Read only in the two-factor flow; it must be injected before that flow runs, or reading it
     * throws.
     */
    @Inject lateinit var preferenceManager: PreferenceManager

    private lateinit var binding: FragmentVerifyContactBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVerifyContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Arguments from newInstance never set isTwoFactor, so fragments built that way always
        // take the contacts path.
        if (args.getBoolean("isTwoFactor", false)) setupTwoFactor(args.getParcelable("twoFactorContact"))
        else setupContacts(args.getParcelableArrayList<RegisteredContact>(CONTACTS).orEmpty())
    }

    private fun setupTwoFactor(contact: TwoFactorContact?) {
        // With no registered e-mail, the user is an empty string.
        val user = preferenceManager.providerPreferences.getRegisteredEmail().orEmpty()
        binding.verifyMessage.text = getString(R.string.verify_message, contact?.contact.orEmpty())
        val viewModel = ViewModelProvider(this).get(TwoFactorAuthViewModel::class.java)
        // Only a result of true counts as verified; false or null marks the code field, just as an
        // error does.
        viewModel.liveVerifyContact.observe(viewLifecycleOwner, LoadableResourceObserver(
            { verified -> removeLoadingView(); if (verified == true) succeeded() else failed() },
            { removeLoadingView(); failed() },
            { showLoadingView() }))
        viewModel.liveResendCode.observe(viewLifecycleOwner, LoadableResourceObserver(
            { removeLoadingView(); codeSent() }, { removeLoadingView(); failed() }, { showLoadingView() }))
        binding.verifyButton.setOnClickListener { viewModel.verifyContact(user, binding.verifyCode.text.trim()) }
        binding.verifyResend.setOnClickListener { viewModel.resendCode(user) }
    }

    private fun setupContacts(contacts: List<RegisteredContact>) {
        // The addresses are joined with commas; an empty list leaves the placeholder empty.
        binding.verifyMessage.text = getString(R.string.verify_message, contacts.joinToString { it.transport.address })
        val viewModel = ViewModelProvider(this).get(MessengerContactsViewModel::class.java)
        viewModel.validateContacts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { removeLoadingView(); succeeded() }, { removeLoadingView(); failed() }, { showLoadingView() }))
        viewModel.resendVerificationCodeContacts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { removeLoadingView(); codeSent() }, { removeLoadingView(); failed() }, { showLoadingView() }))
        // The code is trimmed before sending, so surrounding spaces are ignored.
        binding.verifyButton.setOnClickListener { viewModel.validateContacts(binding.verifyCode.text.trim(), contacts) }
        binding.verifyResend.setOnClickListener { viewModel.sendNewVerificationCode(contacts) }
    }

    private fun succeeded() =
        showMessageView(getString(R.string.generic_dialog_title_success), getString(R.string.verify_success), true, SUCCESS_TAG)

    private fun failed() {
        binding.verifyCode.error = getString(R.string.verify_failed)
    }

    private fun codeSent() = showMessageView(null, getString(R.string.code_sent), false)

    companion object {
        const val SUCCESS_TAG = "verifyContactSuccess"
        private const val CONTACTS = "contacts"

        @JvmStatic
        fun newInstance(contacts: List<RegisteredContact>?, isNewUsername: Boolean, isValidated: Boolean) = VerifyContactFragment().apply {
            arguments = Bundle().apply {
                // A null list is stored as null, which the contacts flow reads back as an empty
                // list.
                putParcelableArrayList(CONTACTS, contacts?.let { ArrayList(it) })
                putBoolean("isNewUsername", isNewUsername)
                putBoolean("isValidated", isValidated)
            }
        }
    }
}
