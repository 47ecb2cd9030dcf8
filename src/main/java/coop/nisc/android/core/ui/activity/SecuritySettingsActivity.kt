package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.dialog.BiometricAuthenticationDialogFragment
import coop.nisc.android.core.ui.dialog.FingerprintAuthenticationDialogFragment
import coop.nisc.android.core.ui.fragment.SecuritySettingsFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAuth

class SecuritySettingsActivity : BaseSinglePaneActivity(R.string.security_settings_title),
        FingerprintAuthenticationDialogFragment.AuthenticationListener,
        BiometricAuthenticationDialogFragment.AuthenticationListener,
        SecuritySettingsFragment.BiometricsListener {
    override fun onCreatePane(): Fragment {
        fragmentTag = FragmentTags.SECURITY_SETTINGS
        return SecuritySettingsFragment()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Looked up after super.onPostCreate so the pane added under this tag is present; the
        // authentication callbacks rely on this field being set.
        fragment = supportFragmentManager.findFragmentByTag(FragmentTags.SECURITY_SETTINGS) as SecuritySettingsFragment
    }

    override fun onBiometricsPermissionRequest() {
        val fragmentManager = supportFragmentManager
        // Returns early if either authentication dialog is already showing, so repeated requests
        // do not stack dialogs.
        if (fragmentManager.findFragmentByTag(FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG) != null ||
                fragmentManager.findFragmentByTag(FragmentTags.FINGER_PRINT_AUTHENTICATION_DIALOG) != null) {
            return
        }

        // Uses the biometric prompt dialog when the device supports it, otherwise the fingerprint
        // dialog; each is shown under its own tag.
        val deviceSupportsBiometricPrompt = UtilAuth.deviceSupportsBiometricPrompt()
        if (deviceSupportsBiometricPrompt) {
            BiometricAuthenticationDialogFragment.newEnrollmentInstance()
                    .show(fragmentManager, FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG)
        } else {
            FingerprintAuthenticationDialogFragment.newEnrollmentInstance()
                    .show(fragmentManager, FragmentTags.FINGER_PRINT_AUTHENTICATION_DIALOG)
        }
    }

    override fun onAuthenticationSuccess() {
        fragment.setBiometricLoginEnabled(true)
    }

    /**
     * Any cancel, whether from an error or from the user, leaves biometric login disabled.
     */
    override fun onAuthenticationCancel(error: Boolean) {
        fragment.setBiometricLoginEnabled(false)
    }

    private lateinit var fragment: SecuritySettingsFragment

}
