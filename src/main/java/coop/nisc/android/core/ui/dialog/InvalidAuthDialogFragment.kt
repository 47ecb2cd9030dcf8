/*
 * Shows a one-button error dialog about invalid authentication and logs the user out once it
 * closes. The two-argument factory stores title and message string ids in the arguments, and the
 * lazy properties read them back the first time onCreateDialog uses them, falling back to generic
 * error strings. Every dismissal goes through onDismiss, which hands off to the host activity's
 * logout.
 */
package coop.nisc.android.core.ui.dialog

import android.app.AlertDialog.Builder
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.annotation.StringRes

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.BaseActivity

class InvalidAuthDialogFragment : BaseDialogFragment() {

    /**
     * A missing bundle or a stored id of 0 or less uses the default. For example, newInstance()
     * leaves arguments null, so arguments?.getInt gives null and the generic title is used, while
     * newInstance(t, m) with a positive t uses t.
     */
    private val title by lazy {
        arguments?.getInt(TITLE)
            ?.takeIf { it > 0 }
            ?: R.string.generic_dialog_title_error
    }

    private val message by lazy {
        arguments?.getInt(MESSAGE)
            ?.takeIf { it > 0 }
            ?: R.string.generic_dialog_msg_invalid_auth
    }

    override fun getPageName(): String? {
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNeutralButton(R.string.generic_btn_ok) { _, _ -> dismiss() }
            .create()
    }

    /**
     * Logout runs on every dismissal, including the OK button; it is skipped when the host is
     * not a BaseActivity or is being recreated for a configuration change.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A null activity also passes this check, but the safe cast then yields null and nothing
        // runs.
        if (activity?.isChangingConfigurations != true) {
            (activity as? BaseActivity)?.logout(false)
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        fun newInstance(): InvalidAuthDialogFragment {
            return InvalidAuthDialogFragment()
        }

        fun newInstance(@StringRes title: Int, @StringRes message: Int): InvalidAuthDialogFragment {
            val fragment = InvalidAuthDialogFragment()
            val bundle = Bundle()
            bundle.putInt(TITLE, title)
            bundle.putInt(MESSAGE, message)
            fragment.arguments = bundle
            return fragment
        }
    }
}
