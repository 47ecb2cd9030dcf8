/*
 * Shows the additional users held in an activity-scoped view model and lets the user open the add,
 * manage or about screens from it. onCreate initializes the shared view model, and onViewCreated
 * attaches observers for its loading, error and user-list LiveData, which drive the loading view,
 * error dialog and list. Because the view model belongs to the host activity, the user picked here
 * through selectedUser stays reachable after navigating to the manage screen. Each navigation goes
 * through the fragment's NavController using directions built once per instance.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAdditionalUsersListBinding
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.ui.adapter.AdditionalUserAdapter
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.activity.AdditionalUsersViewModel

class AdditionalUsersListFragment : BaseFragment() {

    /**
     * Directions are created once per fragment instance and reused on every navigate call.
     */
    private val ACTION_MANAGE_ADDITIONAL_USER =
        AdditionalUsersListFragmentDirections.toManageUser()
    private val ACTION_ADD_ADDITIONAL_USER = AdditionalUsersListFragmentDirections.toAddUser()
    private val ACTION_GO_TO_ABOUT_TEXT = AdditionalUsersListFragmentDirections.toAboutText()

    /**
     * Scoped to the host activity rather than this fragment, so other screens in the same activity
     * share its selectedUser and status.
     */
    private val activityViewModel: AdditionalUsersViewModel by activityViewModels()
    private lateinit var binding: FragmentAdditionalUsersListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityViewModel.initialize()
        // Before any value has been posted, liveLoading.value is null and the loading view is
        // shown by default; the observer added in onViewCreated then follows later changes.
        showLoading(activityViewModel.liveLoading.value ?: true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAdditionalUsersListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.manage_additional_users_list_title)

        setupListener()
        setupObservers()
    }

    private fun setupListener() {
        binding.addAdditionalUserBtn.setOnClickListener {
            trackButtonClickWithPageData("Add User Button Clicked")
            navigateToNextAction(ACTION_ADD_ADDITIONAL_USER)
        }
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner delivers updates only while the view exists, so
        // binding always refers to the current layout here.
        activityViewModel.liveLoading.observe(viewLifecycleOwner, {
            showLoading(it)
        })

        // A null error is ignored; a non-null value is a string resource id passed to showError.
        activityViewModel.liveError.observe(viewLifecycleOwner, {
            it?.let {
                showError(it)
            }
        })

        activityViewModel.liveAdditionalUsers.observe(viewLifecycleOwner, {
            // A null list is handled as an empty one and shows the no-accounts text instead of the
            // list.
            bindAdditionalUsersAdapter(it ?: ArrayList())
        })
    }

    private fun bindAdditionalUsersAdapter(userList: List<AdditionalUser>) {
        if (userList.isEmpty()) {
            binding.noAccountsText.visibility = View.VISIBLE
            binding.additionalUsersList.visibility = View.GONE
        } else {
            binding.noAccountsText.visibility = View.GONE
            binding.additionalUsersList.visibility = View.VISIBLE
            // Every emission of the list builds a new adapter instead of updating the existing
            // one.
            binding.additionalUsersList.adapter = AdditionalUserAdapter(userList) { user ->
                trackEventWithPageData("cellTap", "Additional User Cell Tapped")
                // The status is reset and the tapped user stored in the shared view model before
                // navigating, so the manage screen opens with this user already selected.
                resetViewModel()
                setSelectedUser(user)
                navigateToNextAction(ACTION_MANAGE_ADDITIONAL_USER)
            }
        }
    }

    private fun navigateToNextAction(action: NavDirections) {
        findNavController().navigate(action)
    }

    private fun setSelectedUser(user: AdditionalUser) {
        activityViewModel.selectedUser = user
    }

    private fun resetViewModel() {
        activityViewModel.resetStatus()
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingView()
        } else {
            removeLoadingView()
        }
    }

    private fun showError(errorResId: Int) {
        val errorText = getString(errorResId)
        showMessageView(getString(R.string.generic_dialog_title_error), errorText, true)
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("settings", "manageAdditionalUsers")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first so entries added earlier are not doubled, then the about and
        // home items are inflated in that order.
        menu.clear()
        inflater.inflate(R.menu.about_menu, menu)
        inflater.inflate(R.menu.home_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item is handled here; every item, this one included, is still passed to
        // super, and its result is returned.
        if (item.itemId == R.id.info_item) {
            trackButtonClickWithPageData("Info Button Clicked")
            navigateToNextAction(ACTION_GO_TO_ABOUT_TEXT)
        }
        return super.onOptionsItemSelected(item)
    }
}
