/*
 * Base class for activity navigation drawers. At construction it finds the drawer layout,
 * expandable menu list, navigation view and loading indicator by fixed ids, so the activity's
 * content view must already contain them. It attaches an ActionBarDrawerToggle so the app-bar
 * button opens and closes the drawer. Any tapped navigation view item becomes checked and closes
 * the drawer. The protected header list, children map and adapter are left for subclasses to fill.
 */
package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.view.MenuItem
import android.widget.ExpandableListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import coop.nisc.android.core.R
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.ui.adapter.ExpandableListAdapter

abstract class NavigationDrawer(activity: Activity) {
    private var mDrawerLayout: DrawerLayout = activity.findViewById(R.id.drawer_layout)
    protected var expandableList: ExpandableListView = activity.findViewById(R.id.navigationMenu)
    private var navigationView: NavigationView = activity.findViewById(R.id.nav_view)
    protected var loadingView: ContentEmptyProgressView = activity.findViewById(R.id.nav_view_loading_indicator)
    protected var mMenuAdapter: ExpandableListAdapter? = null
    protected var navDrawerDataHeader: MutableList<NavigationDrawerGroupModel> = ArrayList()
    /**
     * Maps each group to its child labels. Lookups depend on how NavigationDrawerGroupModel
     * defines equality and hashing.
     */
    protected var navDrawerDataChildren: HashMap<NavigationDrawerGroupModel, List<String>> = HashMap()
    private var actionBarToggle: ActionBarDrawerToggle

    init {
        actionBarToggle = ActionBarDrawerToggle(activity, mDrawerLayout, R.string.open, R.string.close)
        mDrawerLayout.addDrawerListener(actionBarToggle)
        // Makes the toggle icon match the drawer's current open or closed state.
        actionBarToggle.syncState()

        setupDrawerContent(navigationView)
    }

    fun lockNavDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener { menuItem ->
            menuItem.isChecked = true
            mDrawerLayout.closeDrawers()
            true
        }
    }

    /**
     * Returns true only when the toggle consumed the item, leaving every other menu item for the
     * activity to handle.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (actionBarToggle.onOptionsItemSelected(item)) {
            return true
        }
        return false
    }

    fun closeDrawer() {
        mDrawerLayout.closeDrawers()
    }
}
