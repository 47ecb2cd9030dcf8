/*
 * Provides the navigation action for the budget alert threshold screen, which leads to the
 * settings destination.
 */
package coop.nisc.android.core.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import coop.nisc.android.core.R

/** The action of BudgetAlertThresholdFragment in the budget alert creation graph (Safe Args form). */
class BudgetAlertThresholdFragmentDirections private constructor() {
    companion object {
        /**
         * Carries no arguments, only the action id.
         */
        fun actionToSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_to_settings)
    }
}
