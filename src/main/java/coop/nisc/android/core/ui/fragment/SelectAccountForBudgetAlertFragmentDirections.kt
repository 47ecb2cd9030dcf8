/*
 * Builds the navigation action from the account picker to the threshold step; the private
 * constructor leaves only the companion factory usable.
 */
package coop.nisc.android.core.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import coop.nisc.android.core.R

/** The action of SelectAccountForBudgetAlertFragment in the budget alert creation graph (Safe Args form). */
class SelectAccountForBudgetAlertFragmentDirections private constructor() {
    companion object {
        fun actionToThreshold(): NavDirections = ActionOnlyNavDirections(R.id.action_to_threshold)
    }
}
