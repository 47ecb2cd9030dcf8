/*
 * Collects the second sign-in method the user wants to add and hands it to the host activity,
 * which must implement AddTwoFactorListener. A radio group picks e-mail, text message or
 * authenticator app. Choosing the app hides the contact field, shows the key and code fields, and
 * asks the host for a key until one arrives. The host passes that key back through
 * setOneTimePassKey, and the save button builds a TwoFactorContact from whichever method is
 * checked.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAddTwoFactorAuthBinding
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod

/**
 * Turning two-factor sign-in on: codes by e-mail or text message (saved, then verified on the verify
 * screen), or an authenticator app (its key shown here, verified with the app's code).
 */
class AddTwoFactorAuthFragment : BaseFragment() {

    interface AddTwoFactorListener {
        fun saveContact(twoFactorContact: TwoFactorContact)
        fun saveAndVerifyTOTP(verificationCode: String, twoFactorContact: TwoFactorContact)
        fun blockedAndRegisteredToThisUser()
        fun blockedAndNotRegisteredToAnyUser()
        fun blockedAndResgiteredToAnotherUser()
        fun generateTotp()
    }

    private lateinit var binding: FragmentAddTwoFactorAuthBinding
    /**
     * Stays empty until the host calls setOneTimePassKey. While it is empty, every switch to the
     * authenticator option asks the host for a key again.
     */
    private var key = ""

    /**
     * The activity is cast on each use. Calling this while detached, or from a host that does not
     * implement the interface, throws.
     */
    private val listener get() = activity as AddTwoFactorListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddTwoFactorAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden here, not in the layout: the field's inner EditText takes the layout's attributes
        // and would stay gone once the field is shown.
        binding.totpCode.visibility = View.GONE
        binding.twoFactorMethod.setOnCheckedChangeListener { _, checkedId ->
            val totp = checkedId == R.id.method_totp
            binding.twoFactorValue.visibility = if (totp) View.GONE else View.VISIBLE
            binding.totpKey.visibility = if (totp) View.VISIBLE else View.GONE
            binding.totpCode.visibility = if (totp) View.VISIBLE else View.GONE
            // Once a key has been set, switching options back and forth keeps the same key and
            // asks for no new one.
            if (totp && key.isEmpty()) listener.generateTotp()
        }
        binding.twoFactorSave.setOnClickListener { save() }
    }

    /** The authenticator key made for this login. */
    fun setOneTimePassKey(key: String) {
        this.key = key
        // The key is formatted into the totp_key string. The binding is lateinit, so the host may
        // only call this after onCreateView has run.
        binding.totpKey.text = getString(R.string.totp_key, key)
    }

    private fun save() {
        when (binding.twoFactorMethod.checkedRadioButtonId) {
            // For the authenticator option the contact value is the stored key. The typed code
            // goes along trimmed for the host to verify.
            R.id.method_totp -> listener.saveAndVerifyTOTP(binding.totpCode.text.trim(), TwoFactorContact(key, TwoFactorMethod.TOTP))
            else -> {
                val value = binding.twoFactorValue.text.trim()
                // An entry of only spaces, such as "   ", trims to empty. It puts the error on the
                // field and sends nothing to the host.
                if (value.isEmpty()) {
                    binding.twoFactorValue.error = getString(R.string.two_factor_value_required)
                    return
                }
                // Any checked id other than the app or text option is saved as e-mail, including
                // -1 when nothing is checked.
                val method = if (binding.twoFactorMethod.checkedRadioButtonId == R.id.method_sms) TwoFactorMethod.SMS else TwoFactorMethod.EMAIL
                listener.saveContact(TwoFactorContact(value, method))
            }
        }
    }
}
