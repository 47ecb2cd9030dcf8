/*
 * Builds the add email contact pane from intent extras and reports result code 1100 whenever a
 * launched activity returns.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.ui.fragment.AddEmailContactFragment

class AddEmailContactActivity : BaseSinglePaneActivity(R.string.settings_title_add_email_contact) {

    override fun onCreatePane(): Fragment {
        // Missing contacts give an empty list, while the terms and conditions extra is required:
        // the !! throws if it is absent.
        val registeredContactsList =
                intent.extras?.getParcelableArrayList<RegisteredEmail>("coop.nisc.android.core.registeredContacts") ?: arrayListOf()
        val termsAndConditionsList =
                intent.extras?.getParcelable<TermsAndConditionsSettings>("coop.nisc.android.core.termsAndConditionsList")!!
        val isCis = intent.extras?.getBoolean("isCis", false) ?: false
        val isAddingNewAcctToUsername = intent.extras?.getBoolean("isNewUsername", false) ?: false
        val manageContacts = intent.extras?.getString("manageContactsContactList") ?: ""
        return AddEmailContactFragment.newInstance(registeredContactsList, termsAndConditionsList, isCis, manageContacts, isAddingNewAcctToUsername)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is set to 1100 no matter which request or result code arrived, so the caller
        // sees that code once this screen finishes.
        setResult(1100)
    }
}
