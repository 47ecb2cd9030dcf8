/*
 * Base screen for account recovery and registration tabs: it inflates the shared layout, then
 * fills the provider label from coopDetail and the version label. Subclasses reach the views
 * through binding and can call clearErrors to reset the field errors.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.databinding.FragmentAccountRecoveryAndRegistrationBinding
import coop.nisc.android.core.extensions.getApplicationVersionNumber

open class RecoveryAndRegistrationTabBaseFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: FragmentAccountRecoveryAndRegistrationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the returned root to the fragment framework.
        binding = FragmentAccountRecoveryAndRegistrationBinding.inflate(inflater, container, false)

        // With no coopDetail the provider label keeps whatever text the layout gives it.
        coopDetail?.let {
            binding.providerText.text = "Provider: ${it.name}"
        }

        setVersion()

        return binding.root
    }

    private fun setVersion() { binding.versionText.text = "Version: ${activity.getApplicationVersionNumber()}" }

    /**
     * Turns off error display on the four registration fields, and only works once onCreateView
     * has set binding.
     */
    fun clearErrors() {
        binding.registrationAccountNumber.isErrorEnabled = false
        binding.registrationName.isErrorEnabled = false
        binding.registrationEmail.isErrorEnabled = false
        binding.registrationConfirmEmail.isErrorEnabled = false
    }

    /**
     * Reports no page name for these tabs.
     */
    override fun getPageName(): Nothing? {
        return null
    }
}
