/*
 * Shows a platform ProgressDialog whose title, message, cancelability and indeterminate mode come
 * from the arguments that newInstance stores, so a recreated fragment rebuilds the same dialog.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle

/** A progress dialog with an optional title and a message. */
class ProgressDialogFragment : BaseDialogFragment() {

    override fun getPageName(): String? = null

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Set on the fragment, which applies it to the dialog. When false, back presses and
        // outside touches leave the progress on screen.
        isCancelable = args.getBoolean(CANCELABLE)
        return ProgressDialog(activity).apply {
            setTitle(args.getString(TITLE))
            setMessage(args.getString(MESSAGE))
            // The default of true covers arguments that lack the key, although newInstance always
            // writes it.
            isIndeterminate = args.getBoolean(INDETERMINATE, true)
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val CANCELABLE = "cancelable"
        private const val INDETERMINATE = "indeterminate"

        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String?, message: String?, cancelable: Boolean,
                        indeterminate: Boolean = true): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(MESSAGE, message)
                    putBoolean(CANCELABLE, cancelable)
                    putBoolean(INDETERMINATE, indeterminate)
                }
            }
        }
    }
}
