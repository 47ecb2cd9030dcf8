package coop.nisc.android.core.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import coop.nisc.android.core.R

/** The actions of manage_additional_users' list destination (what Safe Args would generate). */
class AdditionalUsersListFragmentDirections private constructor() {
    companion object {
        fun toManageUser(): NavDirections = ActionOnlyNavDirections(R.id.to_manage_user)
        fun toAddUser(): NavDirections = ActionOnlyNavDirections(R.id.to_add_user)
        fun toAboutText(): NavDirections = ActionOnlyNavDirections(R.id.to_about_text)
    }
}
