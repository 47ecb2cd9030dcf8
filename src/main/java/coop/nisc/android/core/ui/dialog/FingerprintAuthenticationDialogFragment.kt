/*
 * Starts a fingerprint scan through FingerprintManagerCompat as soon as its dialog is built, and
 * shows an AlertDialog asking the user to touch the sensor, with a cancel button. Success, any
 * error, the cancel button and a back-press cancel all go through finish. finish takes the host's
 * listener and clears it so only the first outcome is reported, then cancels the scan and
 * dismisses the dialog. onDestroy also cancels the scan and drops the listener when the fragment
 * goes away first.
 */
package coop.nisc.android.core.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import coop.nisc.android.core.R

/**
 * Asks the user to touch the fingerprint sensor to turn on fingerprint sign-in (devices without
 * the system biometric prompt); the outcome goes to the host activity's AuthenticationListener.
 */
@Suppress("DEPRECATION")
class FingerprintAuthenticationDialogFragment : BaseDialogFragment() {

    interface AuthenticationListener {
        fun onAuthenticationSuccess()
        fun onAuthenticationCancel(error: Boolean)
    }

    private var listener: AuthenticationListener? = null
    /**
     * One signal per fragment instance, shared by the scan started in onCreateDialog, by finish
     * and by onDestroy. Both cancel paths check isCanceled first.
     */
    private val cancellationSignal = CancellationSignal()

    override fun getPageName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AuthenticationListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // No crypto object is passed and the flags are 0, so a match only yields success and
        // carries no key.
        FingerprintManagerCompat.from(requireContext()).authenticate(null, 0, cancellationSignal,
            object : FingerprintManagerCompat.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) = finish(true, false)

                // Every error code counts as error set to true here, including cancels. By then
                // finish may already have cleared the listener, and such a call reports nothing.
                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) = finish(false, true)
            }, null)
        return AlertDialog.Builder(activity)
            .setTitle(R.string.biometric_dialog_title)
            .setMessage(R.string.fingerprint_dialog_msg_touch_sensor)
            .setNegativeButton(R.string.generic_btn_cancel) { _, _ -> finish(false, false) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        finish(false, false)
    }

    override fun onDestroy() {
        listener = null
        if (!cancellationSignal.isCanceled) cancellationSignal.cancel()
        super.onDestroy()
    }

    private fun finish(success: Boolean, error: Boolean) {
        val listener = listener
        this.listener = null
        // The sensor is stopped before the listener runs, so the host acts on the outcome with no
        // scan still running.
        if (!cancellationSignal.isCanceled) cancellationSignal.cancel()
        if (success) listener?.onAuthenticationSuccess() else listener?.onAuthenticationCancel(error)
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newEnrollmentInstance(): FingerprintAuthenticationDialogFragment = FingerprintAuthenticationDialogFragment()
    }
}
