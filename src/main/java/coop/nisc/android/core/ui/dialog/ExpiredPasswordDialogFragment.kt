/*
 * Shows a one-button alert saying the password has expired. Pressing OK dismisses the dialog by
 * its tag and then finishes the hosting activity, if one is attached.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import coop.nisc.android.core.R
import coop.nisc.android.core.util.FragmentTags

/**
 * A dialog that notifies user their password has expired
 */
class ExpiredPasswordDialogFragment : BaseDialogFragment() {

    override fun getPageName(): Nothing? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity!!)
        dialogBuilder.setTitle("Expired Password")
        dialogBuilder.setMessage(getString(R.string.registration_dialog_password_expired))
        dialogBuilder.setNeutralButton(R.string.generic_btn_ok) { _, _ -> doOkOption() }
        return dialogBuilder.create()
    }

    /**
     * Finishing after the dismiss closes the whole screen, so the user cannot go on past this
     * notice.
     */
    internal fun doOkOption() {
        dismissDialogFragment(FragmentTags.EXPIRED_PASSWORD_DIALOG)
        activity?.finish()
    }
}
