/*
 * Hosts the manage-additional-users navigation graph in a NavHostFragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.navigation.fragment.NavHostFragment

import coop.nisc.android.core.R

class ManageAdditionalUsersActivity : BaseNavigationActivity() {

    override fun onCreateNavHostFragment(): NavHostFragment = NavHostFragment.create(R.navigation.manage_additional_users)

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after the base back handling, on every back press.
        removeLoading()
    }
}
