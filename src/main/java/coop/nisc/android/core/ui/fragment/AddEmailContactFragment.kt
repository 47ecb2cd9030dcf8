/*
 * Shows the login's registered e-mail contacts, a terms-and-conditions view and an acceptance
 * checkbox, and lets the user add one more address. The list adapter's add button reveals the
 * form. save checks the address locally, and if it passes, send records the terms acceptance and
 * requests a verification code off the main thread, then opens VerifyContactActivity for the new
 * contact. When that activity returns result code 1100, the host activity finishes. Arguments are
 * read in onCreate and views in onViewCreated, so save and send run only once the view exists.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.CombinedContact
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContactStatus
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.pojo.userprofile.ProfileTermsAndConditionsAcceptance
import coop.nisc.android.core.server.provider.MessengerContactProvider
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.VerifyContactActivity
import coop.nisc.android.core.ui.adapter.EmailAdapter
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.TermsAndConditionsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the login's e-mail contacts; "add" opens the form for a new address, which is sent a
 * verification code once the terms are accepted, then verified on VerifyContactActivity.
 */
class AddEmailContactFragment : BaseFragment() {

    /**
     * Contacts of every transport type from the arguments. Only the e-mail ones are used, for the
     * list and for the duplicate check.
     */
    private lateinit var contacts: ArrayList<RegisteredContact>
    private lateinit var terms: TermsAndConditionsSettings
    /**
     * Passed unchanged to VerifyContactActivity.
     */
    private var isNewUsername = false

    private lateinit var email: FloatingEditText
    private lateinit var confirm: FloatingEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // A missing list counts as no contacts, so any well-formed address then passes the
        // duplicate check.
        contacts = args.getParcelableArrayList(CONTACTS) ?: arrayListOf()
        // The !! throws if newInstance was given no terms, because the terms view cannot be built
        // without them.
        terms = args.getParcelable(TERMS)!!
        isNewUsername = args.getBoolean(NEW_USERNAME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_email_contact, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        email = view.findViewById(R.id.add_email)
        confirm = view.findViewById(R.id.add_email_confirm)
        val form = view.findViewById<View>(R.id.add_email_form)
        val save = view.findViewById<Button>(R.id.add_email_save)
        // The terms view is built from the settings object, so it is created in code and placed
        // into the layout's frame.
        view.findViewById<FrameLayout>(R.id.add_email_terms).addView(TermsAndConditionsView(terms, true, requireContext()))
        // Save follows the checkbox, so send, which records the acceptance, is reachable only
        // while the terms are accepted.
        view.findViewById<CheckBox>(R.id.add_email_accept).setOnCheckedChangeListener { _, checked -> save.isEnabled = checked }
        save.setOnClickListener { save() }

        // Only e-mail contacts are listed.
        val emails = CombinedContact.getCombinedContacts(contacts.filter { it.transportType == MessengerTransportType.EMAIL })
        view.findViewById<RecyclerView>(R.id.add_email_list).adapter = object : EmailAdapter(requireContext(), emails, true) {
            override fun onCLick() {
                // Reveals the address form and turns off the adapter's add button.
                form.visibility = View.VISIBLE
                disbaleNewAddressButton()
            }

            // the present addresses are listed for reference only
            override fun onClick(contact: CombinedContact) {}
        }
    }

    private fun save() {
        // Old errors are cleared first, so only the current failure is shown.
        email.error = null
        confirm.error = null
        // Trimmed so that surrounding spaces neither fail the pattern nor make a known address
        // look new.
        val address = email.text.trim()
        // The first failing rule wins. The format is checked first, then the match with the
        // confirmation ignoring case, then duplicates among the e-mail contacts ignoring case. An
        // address that differs from an existing one only in letter case is therefore rejected as
        // existing.
        when {
            !Patterns.EMAIL_ADDRESS.matcher(address).matches() -> email.error = getString(R.string.email_invalid)
            !address.equals(confirm.text.trim(), true) -> confirm.error = getString(R.string.email_mismatch)
            contacts.any { it.transportType == MessengerTransportType.EMAIL && it.transport.address.equals(address, true) } ->
                email.error = getString(R.string.email_exists)
            else -> send(RegisteredContact(transport = MessengerTransport(MessengerTransportType.EMAIL, address),
                registeredContactStatus = RegisteredContactStatus.PENDING_ACTIVATION))
        }
    }

    /** Records the accepted terms, has the code sent to the new address, then opens its verification. */
    private fun send(contact: RegisteredContact) {
        val injector = SmartHubToothpick.injector
        // The stored login e-mail, or an empty string when none is stored. The terms acceptance is
        // recorded against it.
        val login = injector.getInstance(SharedPreferences::class.java).getRegisteredEmail().orEmpty()
        // The loading view covers both server calls and is removed whatever their outcome.
        showLoadingView()
        lifecycleScope.launch {
            // Both calls run in order on the IO dispatcher. The terms are recorded first, so a
            // failure there means no code is sent, and a DataProviderException from either call
            // yields false.
            val sent = withContext(Dispatchers.IO) {
                try {
                    injector.getInstance(TermsAndConditionsProvider::class.java).acceptTermsAndConditions(login,
                        ProfileTermsAndConditionsAcceptance(TermsAndConditionsTypes.EMAIL, System.currentTimeMillis()))
                    injector.getInstance(MessengerContactProvider::class.java).sendNewVerificationCode(listOf(contact))
                    true
                } catch (e: DataProviderException) {
                    Logger.e(AddEmailContactFragment::class.java, "Could not add the e-mail contact", e)
                    false
                }
            }
            removeLoadingView()
            if (sent) {
                // The request code lets onActivityResult recognise the return from verification.
                startActivityForResult(Intent(requireContext(), VerifyContactActivity::class.java)
                    .putParcelableArrayListExtra("coop.nisc.android.core.registeredContacts", arrayListOf(contact))
                    .putExtra("isNewUsername", isNewUsername), REQUEST_VERIFY)
            } else {
                // One message covers a failure in either call.
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.add_email_error), false)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1100 from this request finishes the host. Any other result leaves the
        // screen as it is.
        if (requestCode == REQUEST_VERIFY && resultCode == 1100) activity?.finish()
    }

    companion object {
        private const val CONTACTS = "registeredContacts"
        private const val TERMS = "termsAndConditions"
        private const val NEW_USERNAME = "isNewUsername"
        private const val REQUEST_VERIFY = 1101

        /** isCis and manageContacts are what the caller knows of the login; adding an address needs neither. */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(registeredContacts: ArrayList<RegisteredContact>, terms: TermsAndConditionsSettings, isCis: Boolean,
                        manageContacts: String, isAddingNewAcctToUsername: Boolean) = AddEmailContactFragment().apply {
            // The contacts, terms and new-username flag are the only values that reach onCreate.
            arguments = Bundle().apply {
                putParcelableArrayList(CONTACTS, registeredContacts)
                putParcelable(TERMS, terms)
                putBoolean(NEW_USERNAME, isAddingNewAcctToUsername)
            }
        }
    }
}
