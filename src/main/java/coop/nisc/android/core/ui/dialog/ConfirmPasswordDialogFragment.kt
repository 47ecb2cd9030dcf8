/*
 * Shows an alert dialog that asks for the password of an already-registered email and hands it,
 * with the stored Registration, to the UserRegisterFragment found by its tag. newInstance packs
 * the Registration and a message into arguments. onCreate reads them back, preferring saved state,
 * and onSaveInstanceState writes them again so they survive recreation. Continue passes the typed
 * password to doLoginAction, and Cancel only dismisses.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.ui.fragment.UserRegisterFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.FragmentTags

/**
 * A dialog that asks for the password of an account whose email is already registered
 */
class ConfirmPasswordDialogFragment : BaseDialogFragment() {

    /**
     * Set in onCreate and passed unchanged to doLoginAction; onCreate reads it with !!, so a
     * Registration must be present.
     */
    private lateinit var auth: Registration
    /**
     * Bundle.getString with a default gives "" for a missing or null entry, so this stays null
     * only when no arguments were supplied.
     */
    private var message: String? = null

    override fun getPageName(): Nothing? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so a recreated dialog uses the values written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            auth = savedInstanceState.getParcelable(AUTH)!!
            message = savedInstanceState.getString(MESSAGE, "")
        } else {
            if (arguments != null) {
                auth = arguments!!.getParcelable(AUTH)!!
                message = arguments!!.getString(MESSAGE, "")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(AUTH, auth)
        outState.putString(MESSAGE, message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val dialogBuilder = AlertDialog.Builder(activity!!)
        dialogBuilder.setTitle(getString(R.string.registering_dialog_email_in_use))
        val dialogView = inflater.inflate(R.layout.password_dialog, null)
        val password = dialogView.findViewById<FloatingEditText>(R.id.registration_password)
        // An empty message still replaces the layout's text with nothing.
        if (message != null) {
            val messageText = dialogView.findViewById<TextView>(R.id.registration_password_text)
            messageText.text = message
        }
        dialogBuilder.setView(dialogView)
        dialogBuilder.setNegativeButton(R.string.generic_btn_cancel) { _, _ -> doNoOption() }
        // The field is read when the button is pressed, so the last typed text is sent.
        dialogBuilder.setPositiveButton(R.string.generic_btn_continue) { _, _ -> doYesOption(password.text) }
        dialogBuilder.setOnCancelListener { doNoOption() }
        val dialog = dialogBuilder.create()
        // Set on the fragment rather than the builder, so back presses and outside touches leave
        // the dialog up and the user must pick a button.
        isCancelable = false
        return dialog
    }

    private fun doYesOption(password: String) {
        dismissDialogFragment(FragmentTags.CONFIRM_PASSWORD_DIALOG)
        // Safe cast: when no fragment with that tag exists, or it has another type, nothing
        // further happens after the dismiss.
        val userRegisterFragment = activity?.supportFragmentManager?.findFragmentByTag(FragmentTags.USER_REGISTER_FRAGMENT) as? UserRegisterFragment
        userRegisterFragment?.doLoginAction(auth, password)
    }

    private fun doNoOption() {
        dismissDialogFragment(FragmentTags.CONFIRM_PASSWORD_DIALOG)
    }

    companion object {

        private const val AUTH = "auth"
        private const val MESSAGE = "message"

        /**
         * auth is nullable here, but onCreate reads it back with !!, so callers must pass a
         * Registration.
         */
        fun newInstance(auth: Registration?, message: String): ConfirmPasswordDialogFragment {
            val dialogFragment = ConfirmPasswordDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(AUTH, auth)
            bundle.putString(MESSAGE, message)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
