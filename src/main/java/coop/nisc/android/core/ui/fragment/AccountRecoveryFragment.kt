/*
 * Hosts the account recovery screen as a two-tab ViewPager2, with a password tab and an email tab,
 * each titled through TabLayoutMediator. A loading indicator follows the security-field state held
 * in an AccountViewModel scoped to the activity, so the tab fragments can share that instance.
 * onViewCreated wires the pager first and then the observer. Switching pages clears any errors
 * shown on the newly selected tab.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

class AccountRecoveryFragment : RecoveryAndRegistrationBaseFragment() {

    private lateinit var accountViewModel: AccountViewModel

    override fun getPageName(): String = UtilAnalytics.buildPageView("welcome", "accountRecovery")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupObserver()
    }

    private fun setupObserver() {
        // If the fragment has no activity, no observer is registered and accountViewModel stays
        // uninitialized.
        activity?.let {
            // Passing the activity rather than this fragment as the owner returns the same
            // ViewModel instance to every fragment in that activity.
            accountViewModel = ViewModelProvider(it).get(AccountViewModel::class.java)

            // Observed with the fragment's view as owner; error and success both restore the content view
            // so the spinner never sticks.
            accountViewModel.liveSecurityFields.observe(viewLifecycleOwner, LoadableResourceObserver<AvailableSecurityFields>(
                onSuccess = {
                    binding.userRegisterLoadingIndicator.showContentView()
                },
                onError = {
                    binding.userRegisterLoadingIndicator.showContentView()
                },
                onLoading = {
                    binding.userRegisterLoadingIndicator.showProgressView()
                }
            ))
        }
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = AccountRecoveryPagerAdapter(this)

        // Position 0 gets the password title and position 1 the email title. Any higher position
        // gets an empty title.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.account_recovery_password_tab_title)
                1 -> getString(R.string.account_recovery_email_tab_title)
                else -> ""
            }
        }.attach()

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The tag lookup returns null if the page fragment has not been created yet, and
                // the safe cast then skips clearing.
                super.onPageSelected(position)
                // ViewPager2 tags its fragments "f" + item id
                val fragment = childFragmentManager.findFragmentByTag("f$position")
                (fragment as? RecoveryTabFragment)?.clearErrors()
            }
        })
    }
}
