/*
 * Shows a two-button AlertDialog built from the arguments that newInstance packs. It forwards the
 * button pressed, or a cancel, to a ConfirmationDialogListener together with the fragment's tag,
 * so one listener can tell several dialogs apart. A listener given to
 * setConfirmationDialogListener takes precedence, and onAttach falls back to the host context only
 * if none was set. The field is cleared in onDetach and is not saved, so after recreation only the
 * host-context fallback applies.
 */
package coop.nisc.android.core.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import coop.nisc.android.core.R

/** Asks the user to confirm; the answer goes to the listener set on it, else to the host activity. */
class ConfirmationDialogFragment : BaseDialogFragment() {

    /**
     * Each entry pairs the string resource ids for the positive and negative button labels.
     */
    enum class Buttons(val positive: Int, val negative: Int) {
        YES_NO(R.string.generic_btn_yes, R.string.generic_btn_no),
        OK_CANCEL(R.string.generic_btn_ok, R.string.generic_btn_cancel)
    }

    /**
     * Each callback receives the fragment's tag, which is null if the dialog was shown without
     * one.
     */
    interface ConfirmationDialogListener {
        fun confirmDialogYesClicked(dialogTag: String?)
        fun confirmDialogNoClicked(dialogTag: String?)
        fun confirmDialogCanceled(dialogTag: String?)
    }

    private var listener: ConfirmationDialogListener? = null

    fun setConfirmationDialogListener(listener: ConfirmationDialogListener?) {
        this.listener = listener
    }

    override fun getPageName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set before attachment is kept, and the context is used only when none was
        // set.
        if (listener == null && context is ConfirmationDialogListener) {
            listener = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // When false, back presses and outside touches leave the dialog open and onCancel never
        // fires.
        isCancelable = args.getBoolean(CANCELABLE)
        // Arguments without a BUTTONS entry fall back to OK_CANCEL, and valueOf throws for a name
        // that is not in the enum.
        val buttons = Buttons.valueOf(args.getString(BUTTONS) ?: Buttons.OK_CANCEL.name)
        // The listener field is read when a button is pressed, not when the dialog is built, so a
        // listener set later still receives the click.
        return AlertDialog.Builder(activity)
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(buttons.positive) { _, _ -> listener?.confirmDialogYesClicked(tag) }
            .setNegativeButton(buttons.negative) { _, _ -> listener?.confirmDialogNoClicked(tag) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel reports neither button, so the listener can tell "dismissed" apart from "No".
        listener?.confirmDialogCanceled(tag)
    }

    override fun onDetach() {
        // Cleared so that the fragment keeps no reference to a host that is going away.
        listener = null
        super.onDetach()
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val CANCELABLE = "cancelable"
        private const val BUTTONS = "buttons"

        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String?, message: String?, cancelable: Boolean,
                        buttons: Buttons = Buttons.OK_CANCEL): ConfirmationDialogFragment {
            return ConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(MESSAGE, message)
                    putBoolean(CANCELABLE, cancelable)
                    putString(BUTTONS, buttons.name)
                }
            }
        }
    }
}
