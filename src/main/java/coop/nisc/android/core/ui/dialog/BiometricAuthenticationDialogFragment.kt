/*
 * Runs the platform biometric prompt from a fragment that never shows a dialog of its own, and
 * reports one outcome to the host activity when that activity implements AuthenticationListener.
 * onCreate starts authenticate on Android 9 and later, and finishes at once on older versions.
 * Every path ends in finish: success, the prompt's cancel button, or an error. finish clears the
 * listener before calling it, so the host hears at most one outcome, then dismisses the fragment.
 * The CancellationSignal made in authenticate is kept so that onDestroy can stop a prompt that is
 * still open.
 */
package coop.nisc.android.core.ui.dialog

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import androidx.annotation.RequiresApi
import coop.nisc.android.core.R

/**
 * Asks for the user's biometrics through the system prompt (Android 9+) to turn on biometric
 * sign-in; the outcome goes to the host activity's AuthenticationListener.
 */
class BiometricAuthenticationDialogFragment : BaseDialogFragment() {

    interface AuthenticationListener {
        fun onAuthenticationSuccess()
        fun onAuthenticationCancel(error: Boolean)
    }

    private var listener: AuthenticationListener? = null
    private var cancellationSignal: CancellationSignal? = null

    override fun getPageName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every outcome is
        // then dropped.
        listener = context as? AuthenticationListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system draws the prompt; this fragment only holds it.
        showsDialog = false
        // Below Android 9 the prompt class is not available, so the fragment reports a cancel
        // marked as an error and removes itself without prompting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) authenticate() else finish(false, true)
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun authenticate() {
        val context = requireContext()
        val signal = CancellationSignal().also { cancellationSignal = it }
        BiometricPrompt.Builder(context)
            .setTitle(getString(R.string.biometric_dialog_title))
            .setDescription(getString(R.string.biometric_dialog_msg_enroll))
            .setNegativeButton(getString(R.string.generic_btn_cancel), context.mainExecutor) { _, _ -> finish(false, false) }
            .build()
            .authenticate(signal, context.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) = finish(true, false)

                // Only a cancel by the user or by the system counts as a plain cancel. Any other
                // code, such as a lockout, is reported with error set to true.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) =
                    finish(false, errorCode != BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED &&
                        errorCode != BiometricPrompt.BIOMETRIC_ERROR_CANCELED)
            })
    }

    private fun finish(success: Boolean, error: Boolean) {
        // The local copy is taken and the field nulled before the call, so a second callback
        // arriving later finds no listener.
        val listener = listener
        this.listener = null
        if (success) listener?.onAuthenticationSuccess() else listener?.onAuthenticationCancel(error)
        // isAdded stops a dismiss after the fragment has already left its manager. The state-loss
        // variant lets a callback that lands after onSaveInstanceState still dismiss.
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        // Stops a prompt still on screen when the fragment is destroyed. The signal is null when
        // authenticate never ran, which is the case below Android 9.
        cancellationSignal?.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newEnrollmentInstance(): BiometricAuthenticationDialogFragment = BiometricAuthenticationDialogFragment()
    }
}
