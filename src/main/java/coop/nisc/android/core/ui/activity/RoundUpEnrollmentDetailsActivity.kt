/*
 * Hosts the round-up enrollment details fragment under a fixed tag and titles the screen from the
 * configured program name. A "yes" in the confirmation dialog finds the fragment by that tag and
 * calls unEnroll. Cancel and "no" do nothing.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.RoundUpEnrollmentDetailsFragment

class RoundUpEnrollmentDetailsActivity : BaseSinglePaneActivity(), ConfirmationDialogFragment.ConfirmationDialogListener {
    override fun onCreatePane(): Fragment {
        setFragmentTag(RoundUpEnrollmentDetailsFragment::class.java.simpleName)
        return RoundUpEnrollmentDetailsFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass the un-enrollment result back to the caller
        if (requestCode == 134 && resultCode == 1200) {
            setResult(1200)
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val programName = coopSettings.mobileRoundupSettings?.programName
        // Null round-up settings or an empty program name both fall back to the default title
        // string.
        if (programName.isNullOrEmpty()) {
            setTitle(R.string.round_up_default_program_name)
        } else {
            title = programName
        }
    }

    override fun confirmDialogCanceled(fragmentTag: String?) {}

    override fun confirmDialogNoClicked(fragmentTag: String?) {}

    override fun confirmDialogYesClicked(fragmentTag: String?) {
        // The cast relies on the fragment being attached under the tag set in onCreatePane.
        val fragment = supportFragmentManager.findFragmentByTag(RoundUpEnrollmentDetailsFragment::class.java.simpleName) as RoundUpEnrollmentDetailsFragment
        fragment.unEnroll()
    }

}
