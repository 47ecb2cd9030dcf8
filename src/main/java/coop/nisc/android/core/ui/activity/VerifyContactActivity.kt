/*
 * Builds a single-pane screen that hosts VerifyContactFragment, taking the contact list and the
 * "isNewUsername" and "isValidated" flags from the intent extras. When the contacts are not yet
 * validated, only those that still need verification are handed to the fragment. The title depends
 * on the "isTwoFactor" extra. Result code 1100 is set whenever another activity returns a result,
 * and when a message dialog carrying the fragment's success tag is dismissed.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContactStatus
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.fragment.VerifyContactFragment

class VerifyContactActivity : BaseSinglePaneActivity(), MessageDialogFragment.MessageDialogListener {
    override fun onCreatePane(): Fragment {
        // Null when the intent has no extras or no list under this key; the filter below then also
        // gives null, and that null is passed to the fragment.
        val registeredContacts = intent.extras?.getParcelableArrayList<RegisteredContact>("coop.nisc.android.core.registeredContacts")

        val isNewUsername = intent.extras?.getBoolean("isNewUsername", false) ?: false

        val isValidated = intent.extras?.getBoolean("isValidated", false) ?: false

        // Keeps contacts pending activation, plus blocked contacts only when they use SMS. For
        // example, a blocked email contact is dropped while a blocked SMS contact is kept.
        val pendingContacts = registeredContacts?.filter {
            it.registeredContactStatus == RegisteredContactStatus.PENDING_ACTIVATION
                || (it.registeredContactStatus == RegisteredContactStatus.BLOCKED && it.transportType == MessengerTransportType.SMS)
        }
        // Validated flows get the full, unfiltered list.
        return if (isValidated)
            VerifyContactFragment.newInstance(registeredContacts, isNewUsername, isValidated)
        else
            VerifyContactFragment.newInstance(pendingContacts, isNewUsername, isValidated)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (intent.extras?.getBoolean("isTwoFactor", false) == true) {
            setTitle(R.string.manage_two_factor_auth_title)
        } else {
            setTitle(R.string.settings_title_confirm_contact)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set for any returning activity, whatever its requestCode or resultCode.
        setResult(1100)
    }

    override fun messageDialogDismissed(tag: String?) {
        // Dismissing any other dialog leaves the result unchanged.
        if (tag.equals(VerifyContactFragment.SUCCESS_TAG)) {
            setResult(1100)
        }
    }
}
