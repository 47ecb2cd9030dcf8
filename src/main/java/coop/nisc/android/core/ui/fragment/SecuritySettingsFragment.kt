/*
 * Builds the security settings screen. It hides the rows that the cooperative's configuration or
 * the current user can't use, loads the auto sign-out and biometric switches from global
 * preferences, and wires each row to its activity or stored flag. The host activity must implement
 * BiometricsListener, and onCreate checks this. Turning the biometric switch on only asks the
 * host, which later reports the outcome through setBiometricLoginEnabled.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentSecuritySettingsBinding
import coop.nisc.android.core.extensions.preferences.currentUserIsSecondary
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.receiver.AutoLogoutReceiver
import coop.nisc.android.core.ui.activity.ChangeEmailActivity
import coop.nisc.android.core.ui.activity.ChangePasswordWhileLoggedInActivity
import coop.nisc.android.core.ui.activity.HintQuestionsActivity
import coop.nisc.android.core.ui.activity.ManageTwoFactorAuthActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilAuth
import javax.inject.Inject

class SecuritySettingsFragment : BaseFragment() {

    /**
     * Implemented by the host activity so that this fragment can hand off the biometric permission
     * flow when the user switches biometric login on.
     */
    interface BiometricsListener {
        fun onBiometricsPermissionRequest()
    }

    @Inject lateinit var preferenceManager: PreferenceManager
    private lateinit var binding: FragmentSecuritySettingsBinding
    private lateinit var biometricsListener: BiometricsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is done at creation, so a wrong host fails at once rather than at the first tap
        // on the switch; the rethrown exception names the activity in its message.
        try {
            biometricsListener = activity as BiometricsListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement BiometricsListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSecuritySettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: bindToggleSettings checks the fingerprint container's visibility, which
        // hideUnsupportedSettings sets first.
        hideUnsupportedSettings()
        bindToggleSettings()
        setupListeners()
    }

    private fun hideUnsupportedSettings() {
        val settings = coopConfiguration.settings

        // A secondary user never sees the hint-question row, even when the configuration allows
        // it. For other users, the label is replaced only when the "SIS" system is listed.
        if (!settings.showUpdateHintQuestions || preferenceManager.providerPreferences.currentUserIsSecondary()) {
            binding.hintQuestion.visibility = View.GONE
            binding.hintQuestionDivider.visibility = View.GONE
        } else if (coopConfiguration.availableSystems.contains("SIS")) {
            binding.hintQuestion.text = context?.getString(R.string.settings_label_hint_questions)
        }

        if (!settings.twoFactorEnabled) {
            binding.manageTwoFactorAuth.visibility = View.GONE
            binding.manageTwoFactorDiv.visibility = View.GONE
        }

        // One flag controls both the password and the email rows, together with their dividers.
        if (!settings.showUpdateUserPass) {
            binding.changePassword.visibility = View.GONE
            binding.changePasswordDivider.visibility = View.GONE
            binding.changeEmail.visibility = View.GONE
            binding.changeEmailDivider.visibility = View.GONE
        }

        // This can only show the fingerprint row. It never hides it, so when fingerprint auth is
        // unavailable the row keeps whatever visibility the layout gives it.
        if (UtilAuth.canUseFingerprintAuth(context)) {
            binding.fingerprintContainer.visibility = View.VISIBLE
            binding.fingerprintContainerDivider.visibility = View.VISIBLE
        }
    }

    private fun bindToggleSettings() {
        binding.autoSignOutSwitch.isChecked = isAutoLogoutEnabled()

        // When the fingerprint row is not visible, its label and switch are left untouched.
        if (binding.fingerprintContainer.visibility == View.VISIBLE) {
            // The wording depends on the device: the biometric label when a biometric prompt is
            // supported, otherwise the fingerprint label.
            if (UtilAuth.deviceSupportsBiometricPrompt()) {
                binding.fingerprintLogin.text = getText(R.string.settings_label_biometric_login)
            } else {
                binding.fingerprintLogin.setText(R.string.settings_label_fingerprint_login)
            }
            binding.fingerprintLoginSwitch.isChecked = isBiometricEnabled()
        }
    }

    private fun setupListeners() {
        binding.hintQuestion.setOnClickListener {
            startActivity(Intent(context, HintQuestionsActivity::class.java))
        }
        binding.changePassword.setOnClickListener {
            val intent = Intent(context, ChangePasswordWhileLoggedInActivity::class.java)
            intent.putExtra("coop.nisc.android.core.Title", getString(R.string.settings_title))
            startActivity(intent)
        }
        binding.changeEmail.setOnClickListener {
            startActivity(Intent(context, ChangeEmailActivity::class.java))
        }
        binding.manageTwoFactorAuth.setOnClickListener {
            startActivity(Intent(context, ManageTwoFactorAuthActivity::class.java))
        }
        // The choice is saved under "auto_logout" and passed to AutoLogoutReceiver in the same
        // step, so the stored flag and the receiver's setting change together.
        binding.autoSignOutSwitch.setListener {
            preferenceManager.globalPreferences.edit().putBoolean("auto_logout", it.isChecked).apply()
            AutoLogoutReceiver.setAutoLogout(it.isChecked)
        }
        binding.fingerprintLoginSwitch.setListener {
            // Switching on stores nothing here; the host runs its permission flow and confirms
            // through setBiometricLoginEnabled. Switching off writes false directly.
            if (it.isChecked) {
                biometricsListener.onBiometricsPermissionRequest()
            } else {
                preferenceManager.globalPreferences.edit().putBoolean("biometric_login", false).apply()
            }
        }
    }

    /**
     * Stores the biometric login preference and updates the switch to match.
     */
    fun setBiometricLoginEnabled(enable: Boolean) {
        // Called by the host with the result of the permission request. It writes the same key
        // that the switch listener and isBiometricEnabled use.
        preferenceManager.globalPreferences.edit().putBoolean("biometric_login", enable).apply()
        binding.fingerprintLoginSwitch.isChecked = enable
    }

    /**
     * Both readers return false when their key has never been written, so a fresh install starts
     * with both switches off.
     */
    private fun isBiometricEnabled(): Boolean {
        return preferenceManager.globalPreferences.getBoolean("biometric_login", false)
    }

    private fun isAutoLogoutEnabled(): Boolean {
        return preferenceManager.globalPreferences.getBoolean("auto_logout", false)
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("settings", "security")
    }

}
