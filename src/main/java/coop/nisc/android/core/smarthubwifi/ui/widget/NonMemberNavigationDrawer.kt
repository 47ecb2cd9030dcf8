/*
 * Builds the navigation drawer menu for non-member users, which has just two entries, Home and
 * Settings. On construction it reads the coop detail, fills the header list inherited from
 * NavigationDrawer, and then attaches an adapter and a group click listener to the inherited
 * expandable list. Settings opens its activity at once. Home first loads subscribers on a
 * background coroutine and then opens either the device management screen for a single CPE or the
 * CPE selection screen.
 */
package coop.nisc.android.core.smarthubwifi.ui.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ExpandableListView

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.smarthubwifi.model.SubscriberRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberSettingsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.ui.adapter.ExpandableListAdapter
import coop.nisc.android.core.ui.widget.NavigationDrawer
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.util.UtilNavigationDrawer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The activity must also be a ComponentActivity, because goHome casts it to reach lifecycleScope.
 * That cast sits outside the try block, so with a plain Activity a Home tap throws instead of
 * being logged.
 */
class NonMemberNavigationDrawer(val activity: Activity, val configurationManager: ConfigurationManager, val activityHelper: ActivityHelper): NavigationDrawer(activity) {
    private val subscriberRetrievalModel = SmartHubToothpick.injector.getInstance(SubscriberRetrievalModel::class.java)
    private val coopDetail: CoopDetail

    /**
     * coopDetail is assigned before the adapter is built because the adapter receives it. The
     * headers are filled first so the list already holds both entries when it is handed over.
     */
    init {
        coopDetail  = configurationManager.coopDetail
        createNavDrawerData()
        addNavigationDataToDrawer()
    }

    /**
     * Adds Home at group position 0 and Settings at position 1. The click listener identifies
     * entries by the iconName set here, not by id.
     */
    private fun createNavDrawerData() {
        var navDrawerModel = NavigationDrawerGroupModel()
        navDrawerModel.id = HomeGadgets.HOME_GADGET.gadgetName
        navDrawerModel.iconName = UtilNavigationDrawer.HOME
        navDrawerModel.iconImg = HomeGadgets.HOME_GADGET.iconResId
        navDrawerDataHeader.add(navDrawerModel)

        navDrawerModel = NavigationDrawerGroupModel()
        navDrawerModel.id = HomeGadgets.SETTINGS_GADGET.gadgetName
        navDrawerModel.iconName = UtilNavigationDrawer.SETTINGS
        navDrawerModel.iconImg = HomeGadgets.SETTINGS_GADGET.iconResId
        navDrawerDataHeader.add(navDrawerModel)
    }

    private fun addNavigationDataToDrawer() {
        mMenuAdapter = ExpandableListAdapter(activity, navDrawerDataHeader, navDrawerDataChildren, expandableList, coopDetail)
        expandableList.setAdapter(mMenuAdapter)

        expandableList.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                // A header whose iconName matches neither constant does nothing when clicked.
                val navItemId = navDrawerDataHeader[groupPosition].iconName
                if (navItemId == UtilNavigationDrawer.HOME) {
                    goHome()
                    // closeDrawer runs right after goHome starts its coroutine, so the drawer
                    // closes before subscribers are fetched. The Settings branch leaves the drawer
                    // open.
                    closeDrawer()
                } else if (navItemId == UtilNavigationDrawer.SETTINGS) {
                    launchSettings()
                }
                // Returning false leaves the click unconsumed, so ExpandableListView still applies
                // its default group click handling.
                return false
            }
        })
    }

    /**
     * Runs on the IO dispatcher inside the activity's lifecycleScope, so the work is cancelled if
     * the activity is destroyed before it finishes.
     */
    private fun goHome() {
        (activity as ComponentActivity).lifecycleScope.launch(Dispatchers.IO) {
            try {
                val cpes = arrayListOf<Cpe>()

                // Flattens the CPEs of every subscriber into one list. For example, subscribers
                // with 1 and 0 CPEs give one entry, while subscribers with 2 and 1 give three.
                val wifiSubscribers = subscriberRetrievalModel.getSubscribers(false)
                for(subscriber in wifiSubscribers){
                    if(subscriber.cpes.isNotEmpty()){
                        cpes.addAll(subscriber.cpes)
                    }
                }

                // Only exactly one CPE skips the chooser. Zero CPEs also lead to the selection
                // screen.
                val intent: Intent =  if (cpes.size == 1) {

                    val cpeId = cpes.first().cpeId
                    Intent(activity as Context, WIFIManageDevicesHomeActivity::class.java).apply {
                        putExtra("cpeId", cpeId)
                    }
                } else {
                    Intent(activity as Context, WIFICpeSelectActivity::class.java)
                }
                // CLEAR_TOP means that if the target activity is already in the task, the
                // activities above it are finished instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            }catch (e:Exception){
                // Any failure in fetching or starting the activity is caught here. Only this fixed
                // message is logged, and the current screen stays in place.
                Log.e("NonMemberNavigationDrawer", "An error occurred launching the proper home activity")
            }
        }
    }

    /**
     * Unlike Home, this needs no data, so it starts synchronously on the calling thread.
     */
    private fun launchSettings() {
        val intent = Intent(activity, NonMemberSettingsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
