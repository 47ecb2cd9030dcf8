/*
 * Builds navigation actions without arguments for the additional users list. Each method wraps one
 * action id, so the destination is whatever the graph binds to that action.
 */
package coop.nisc.android.core.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import coop.nisc.android.core.R

/** The actions of AdditionalUsersListFragment in the manage_additional_users graph (Safe Args form). */
class AdditionalUsersListFragmentDirections private constructor() {
    companion object {
        fun toManageUser(): NavDirections = ActionOnlyNavDirections(R.id.to_manage_user)
        fun toAddUser(): NavDirections = ActionOnlyNavDirections(R.id.to_add_user)
        fun toAboutText(): NavDirections = ActionOnlyNavDirections(R.id.to_about_text)
    }
}
