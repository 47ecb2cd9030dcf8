/*
 * Shows a navigation graph in the single-pane layout. The subclass supplies a NavHostFragment,
 * which is placed in root_container under NAV_HOST_TAG and made the primary navigation fragment,
 * so system back goes to its NavController first.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import coop.nisc.android.core.R

/** Hosts a navigation graph in the single pane; up goes back through the graph. */
abstract class BaseNavigationActivity : BaseActivity() {

    protected abstract fun onCreateNavHostFragment(): NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singlepane_empty)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the host itself and adding another would duplicate it.
        if (savedInstanceState == null) {
            val host = onCreateNavHostFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_container, host, NAV_HOST_TAG)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val host = supportFragmentManager.findFragmentByTag(NAV_HOST_TAG) as? NavHostFragment
        // At the graph's start destination navigateUp returns false, and the activity's default up
        // handling runs.
        return host?.navController?.navigateUp() == true || super.onSupportNavigateUp()
    }

    companion object {
        private const val NAV_HOST_TAG = "navHost"
    }
}
