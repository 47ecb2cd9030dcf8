/*
 * Runs budget-alert creation as a three-step navigation flow inside the host that
 * BaseNavigationActivity places. GraphHost builds the graph in code with select account, then
 * threshold, then settings, linked by action_to_threshold and action_to_settings, and starts at
 * account selection. Up and back return through the steps through BaseNavigationActivity's
 * NavController handling.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.BudgetAlertThresholdFragment
import coop.nisc.android.core.ui.fragment.EditBudgetSettingsFragment
import coop.nisc.android.core.ui.fragment.SelectAccountForBudgetAlertFragment

/** A new budget alert: industry and accounts, then threshold, then contacts (one navigation graph). */
class BudgetAlertCreationActivity : BaseNavigationActivity() {

    override fun onCreateNavHostFragment(): NavHostFragment = GraphHost()

    /** Holds the graph select → threshold → settings, built here as the build has no navigation resources. */
    class GraphHost : NavHostFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val provider = navController.navigatorProvider
            val fragments = provider.getNavigator(FragmentNavigator::class.java)
            // Builds a fragment destination and, only when both ids are given, one action leading
            // to the next destination; the last step passes nulls and has no outgoing action.
            fun destination(id: Int, fragment: Class<out Fragment>, action: Int?, next: Int?) =
                FragmentNavigator.Destination(fragments).apply {
                    this.id = id
                    className = fragment.name
                    if (action != null && next != null) putAction(action, NavAction(next))
                }
            val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
            graph.addDestination(destination(R.id.select_account_for_budget_alert, SelectAccountForBudgetAlertFragment::class.java,
                R.id.action_to_threshold, R.id.budget_alert_threshold))
            graph.addDestination(destination(R.id.budget_alert_threshold, BudgetAlertThresholdFragment::class.java,
                R.id.action_to_settings, R.id.edit_budget_settings))
            graph.addDestination(destination(R.id.edit_budget_settings, EditBudgetSettingsFragment::class.java, null, null))
            // The graph is rebuilt on every onCreate, including after recreation, because it
            // exists only in code; setting it on navController shows the start destination.
            graph.startDestination = R.id.select_account_for_budget_alert
            navController.graph = graph
        }
    }
}
