/*
 * Builds the registration pager with one tab page per system of record the co-op uses. Each page
 * is created from the same authentication flag and the earlier username and password arguments,
 * and the tab strip shows only when there is more than one page. It also ties the progress views
 * to the account lookup and to the login, whose results arrive through view models shared with the
 * activity. The two login actions must run in order, because the password action stores the
 * password that the two-factor action reuses.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.RegistrationLoginViewModel
import coop.nisc.android.core.viewmodel.UserRegistrationViewModel

/**
 * Registration form: one RegistrationTabFragment per system of record the co-op has (utility and telecom
 * tabs when it has both). The confirm-password and two-factor dialogs come back here to check the login.
 */
class UserRegisterFragment : RecoveryAndRegistrationBaseFragment() {

    private lateinit var registrationLoginViewModel: RegistrationLoginViewModel
    private lateinit var userRegistrationViewModel: UserRegistrationViewModel

    override fun getPageName(): String = UtilAnalytics.buildPageView("welcome", "register")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        registrationLoginViewModel = ViewModelProvider(activity).get(RegistrationLoginViewModel::class.java)
        userRegistrationViewModel = ViewModelProvider(activity).get(UserRegistrationViewModel::class.java)

        // Missing arguments give false and empty strings rather than failing.
        val authenticated = arguments?.getBoolean(AUTHENTICATED, false) ?: false
        val oldUsername = arguments?.getString(OLD_USERNAME).orEmpty()
        val oldPassword = arguments?.getString(OLD_PASSWORD).orEmpty()
        // Checked in this order: a co-op with both systems gets two tabs, one whose available
        // systems include "CIS" gets utility only, and any other co-op gets telecom only.
        val systems = when {
            coopDetail.isUtilityAndTelecom -> listOf(SystemOfRecord.UTILITY, SystemOfRecord.TELECOM)
            coopDetail.availableSystems.contains("CIS") -> listOf(SystemOfRecord.UTILITY)
            else -> listOf(SystemOfRecord.TELECOM)
        }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = systems.size
            override fun createFragment(position: Int): Fragment =
                RegistrationTabFragment.newInstance(authenticated, oldUsername, oldPassword, systems[position])
        }
        if (systems.size > 1) {
            val info = coopDetail.consumerGlobalInformation
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = if (systems[position] == SystemOfRecord.UTILITY) info.getUtilityIndustryKeyword() else info.getTelecomIndustryKeyword()
            }.attach()
        } else {
            binding.tabLayout.visibility = View.GONE
        }

        // The account lookup and the login check show the progress view while they run
        ViewModelProvider(activity).get(AccountViewModel::class.java).liveSecurityFields.observe(viewLifecycleOwner,
            LoadableResourceObserver({ showContentViewIfDoneLoading() }, { showContentViewIfDoneLoading() }, { showProgressViewIfLoading() }))
        // Both finished outcomes of the login return the indicator to its content; only the
        // loading state shows progress.
        registrationLoginViewModel.loginEvent.observe(viewLifecycleOwner,
            LoadableResourceObserver({ binding.userRegisterLoadingIndicator.showContentView() },
                { binding.userRegisterLoadingIndicator.showContentView() },
                { binding.userRegisterLoadingIndicator.showProgressView() }))
    }

    /** The password typed in the confirm-password dialog for the login the e-mail already has. */
    fun doLoginAction(auth: Registration?, password: String) {
        // Kept in the activity-scoped view model so the two-factor call below can send the same
        // password again.
        userRegistrationViewModel.passwordInput.value = password
        // A null registration logs in with an empty e-mail.
        registrationLoginViewModel.login(auth?.emailAddress.orEmpty(), password)
    }

    /** The two-factor code asked for by that login. */
    fun doLoginActionWithTwoFactor(auth: Registration?, twoFactorCode: String) {
        // If no password was stored first, an empty password is sent with the code.
        registrationLoginViewModel.login(auth?.emailAddress.orEmpty(), userRegistrationViewModel.passwordInput.value.orEmpty(), twoFactorCode)
    }

    companion object {
        const val AUTHENTICATED = "coop.nisc.android.core.isAuthenticated"
        const val OLD_USERNAME = "coop.nisc.android.core.oldUsername"
        const val OLD_PASSWORD = "coop.nisc.android.core.oldPassword"
    }
}
