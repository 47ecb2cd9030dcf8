/*
 * Shows a dialog that asks for a two-factor code and hands it, with the stored Registration, to
 * the UserRegisterFragment found by its tag. newInstance puts the Registration and an optional
 * message into the arguments. onCreate reads them back, preferring saved instance state after
 * recreation, and onSaveInstanceState writes them out again. The Continue button sends the typed
 * code through doYesOption. Cancel and the cancel listener only dismiss the dialog through
 * doNoOption.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.ui.fragment.UserRegisterFragment
import coop.nisc.android.core.util.FragmentTags

class TwoFactorDialogFragment(
) : BaseDialogFragment() {

    companion object {
        private const val AUTH = "auth"
        private const val TWO_FACTOR_MESSAGE = "twoFactorMessage"

        /**
         * Values go into the arguments bundle, not constructor fields, so the system can restore
         * them when it recreates the fragment. onCreate depends on this, so the dialog must be
         * built through this method.
         */
        fun newInstance(
            auth: Registration,
            twoFactorMessage: String,
        ): TwoFactorDialogFragment {
            val dialog = TwoFactorDialogFragment()
            val args = Bundle()
            args.putParcelable(AUTH, auth)
            args.putString(TWO_FACTOR_MESSAGE, twoFactorMessage)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getPageName(): String? = null

    protected lateinit var auth: Registration
    private var twoFactorMessage: String? = null

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Saved state wins over arguments on recreation. The non-null assertion throws if the
            // Registration key is absent.
            auth = savedInstanceState.getParcelable<Registration>(AUTH)!!
            twoFactorMessage = savedInstanceState.getString(TWO_FACTOR_MESSAGE, "")
        } else {
            // With null arguments auth is never assigned, and the later reads of the lateinit
            // field in onSaveInstanceState or doYesOption would throw.
            arguments?.let {
                auth = it.getParcelable<Registration>(AUTH)!!
                twoFactorMessage = it.getString(TWO_FACTOR_MESSAGE, "")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(AUTH, auth)
        outState.putString(TWO_FACTOR_MESSAGE, twoFactorMessage)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(getString(R.string.registering_dialog_two_factor_title))
        val v = inflater.inflate(R.layout.two_factor_dialog, null)
        val input = v.findViewById<EditText>(R.id.registration_two_factor)
        val message = v.findViewById<TextView>(R.id.two_factor_message)
        // A null or empty message removes the TextView from the layout, so no blank gap is left
        // above the input.
        if (twoFactorMessage.isNullOrEmpty()) {
            message.visibility = View.GONE
        } else {
            message.visibility = View.VISIBLE
            message.text = twoFactorMessage
        }

        builder.setView(v)
            .setNegativeButton(R.string.generic_btn_cancel) { _, _ -> doNoOption() }
            .setPositiveButton(R.string.generic_btn_continue) { _, _ ->
                doYesOption(
                    input.text.toString()
                )
            }
            .setOnCancelListener { doNoOption() }

        val dialog = builder.create()
        // Back presses and outside touches no longer dismiss the dialog, so the user has to pick
        // Continue or Cancel.
        isCancelable = false
        return dialog
    }

    /**
     * The dialog is dismissed before the lookup. If no UserRegisterFragment is attached under that
     * tag, the code is dropped silently.
     */
    internal fun doYesOption(twoFactorCode: String) {
        dismissDialogFragment(FragmentTags.TWO_FACTOR_DIALOG)
        val userRegisterFragment =
            activity?.supportFragmentManager?.findFragmentByTag(FragmentTags.USER_REGISTER_FRAGMENT) as? UserRegisterFragment
        userRegisterFragment?.doLoginActionWithTwoFactor(auth, twoFactorCode)
    }

    internal fun doNoOption() {
        dismissDialogFragment(FragmentTags.TWO_FACTOR_DIALOG)
    }
}
