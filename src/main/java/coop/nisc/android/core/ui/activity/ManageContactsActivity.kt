/*
 * Shows the login's registered contact addresses, loaded through MessengerContactsViewModel for
 * the registered e-mail. Pending and blocked addresses are marked. The last list shown is kept and
 * passed to the verify and add-e-mail screens. A result code of 1100 from either screen reloads
 * the list. The add-e-mail path first fetches the e-mail terms off the main thread and shows the
 * error dialog if they can't be had.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.termsandconditions.model.TermsAndConditionsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivityManageContactsBinding
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContactStatus
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerContactsViewModel

/** Contact methods: the addresses notifications go to, with their state; pending ones can be verified. */
class ManageContactsActivity : BaseActivity() {

    private lateinit var binding: ActivityManageContactsBinding
    private lateinit var viewModel: MessengerContactsViewModel
    /**
     * The list last bound by show, handed to the child screens; it stays empty until the first
     * successful load.
     */
    private var contacts: List<RegisteredContact> = emptyList()

    /**
     * Re-read from preferences on every use; an unregistered login gives "".
     */
    private val email get() = preferenceManager.providerPreferences.getRegisteredEmail().orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.settings_title_edit_manage_contacts)
        viewModel = ViewModelProvider(this).get(MessengerContactsViewModel::class.java)
        // Loading shows the progress bar; success and error both hide it, through show or the
        // error branch.
        viewModel.liveMessengerContacts.observe(this, LoadableResourceObserver(
            onSuccess = { show(it.orEmpty().toList()) },
            onError = {
                binding.contactsProgress.visibility = View.GONE
                showGenericErrorMessageDialog(getString(R.string.contacts_error))
            },
            onLoading = { binding.contactsProgress.visibility = View.VISIBLE }
        ))
        binding.verifyPendingContacts.setOnClickListener {
            // Sends a copy of the current list, so the verify screen gets the contacts as they
            // were at the tap.
            startActivityForResult(Intent(this, VerifyContactActivity::class.java)
                .putParcelableArrayListExtra("coop.nisc.android.core.registeredContacts", ArrayList(contacts)), REQUEST_VERIFY)
        }
        binding.addEmailContact.setOnClickListener { addEmail() }
        viewModel.getMessengerContacts(email, true)
    }

    /** Opens the add-e-mail screen with the login's contacts and the e-mail terms to accept. */
    private fun addEmail() {
        lifecycleScope.launch {
            // Any exception from the terms call becomes null through runCatching, so a failure and
            // an absent result both end in the error dialog and no screen opens.
            val terms = withContext(Dispatchers.IO) {
                runCatching { SmartHubToothpick.injector.getInstance(TermsAndConditionsModel::class.java).getTermsAndConditions(TermsAndConditionsTypes.EMAIL) }.getOrNull()
            } ?: return@launch showGenericErrorMessageDialog(getString(R.string.contacts_error))
            startActivityForResult(Intent(this@ManageContactsActivity, AddEmailContactActivity::class.java)
                .putParcelableArrayListExtra("coop.nisc.android.core.registeredContacts", ArrayList(contacts))
                .putExtra("coop.nisc.android.core.termsAndConditionsList", terms), REQUEST_ADD_EMAIL)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the two requests started here, and only result 1100, trigger a reload; cancelling
        // or any other code leaves the list as is.
        if ((requestCode == REQUEST_VERIFY || requestCode == REQUEST_ADD_EMAIL) && resultCode == 1100) viewModel.getMessengerContacts(email, true)
    }

    private fun show(contacts: List<RegisteredContact>) {
        this.contacts = contacts
        binding.contactsProgress.visibility = View.GONE
        // Pending and blocked contacts show their address inside a formatted string; every other
        // status shows the bare address.
        binding.contactsList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, contacts.map {
            when (it.registeredContactStatus) {
                RegisteredContactStatus.PENDING_ACTIVATION -> getString(R.string.contact_pending, it.transport.address)
                RegisteredContactStatus.BLOCKED -> getString(R.string.contact_blocked, it.transport.address)
                else -> it.transport.address
            }
        })
        // The verify button appears only while at least one contact is pending activation.
        binding.verifyPendingContacts.visibility =
            if (contacts.any { it.registeredContactStatus == RegisteredContactStatus.PENDING_ACTIVATION }) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell the two child screens apart.
         */
        private const val REQUEST_VERIFY = 126
        private const val REQUEST_ADD_EMAIL = 127
    }
}
