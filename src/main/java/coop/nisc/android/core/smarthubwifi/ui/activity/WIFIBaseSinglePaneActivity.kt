/*
 * Lets the single-pane activities in the Wi-Fi flow switch between member and non-member
 * behaviour. Each override checks the nonMember flag. Non-members get their own navigation drawer,
 * an empty options menu with padded title text, and no notification count or receiver handling.
 * Everyone else falls through to the BaseSinglePaneActivity behaviour.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.view.Menu
import android.widget.TextView
import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.widget.NonMemberNavigationDrawer
import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity
import coop.nisc.android.core.ui.widget.NavigationDrawer

abstract class WIFIBaseSinglePaneActivity protected constructor(
    @StringRes private val titleResourceId: Int = 0
) : BaseSinglePaneActivity(titleResourceId) {
    var navDrawer: NonMemberNavigationDrawer? = null

    /**
     * This is read from coopDetail once, when the activity is constructed, so every override here
     * branches on the same value for the activity's lifetime.
     */
    val nonMember: Boolean = coopDetail.isNonMember

    /**
     * For non-members, the base creation handling is skipped completely, and only the notification
     * item is removed.
     */
    override fun handleOnCreate() {
        if (nonMember) {
            removeNotificationItem()
        } else {
            super.handleOnCreate()
        }
    }

    override fun handleOnPostCreate() {
        if (nonMember) {
            enableNavigation()
        } else {
            super.handleOnPostCreate()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return if (nonMember) {
            // Returning true without inflating anything still shows the menu, but leaves it empty
            // for non-members.
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return if (nonMember) {
            val tbTitle = findViewById<TextView>(R.id.tool_bar_title)
            // The padding comes from an integer resource and is applied only to the end side of
            // the title.
            tbTitle?.setPadding(0, 0, resources.getInteger(R.integer.toolbar_title_padding_end), 0)
            true
        } else {
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun setupNavigationDrawer() {
        // Non-members get their own drawer; everyone else uses the default one
        if (nonMember && configurationManager != null && activityHelper != null) {
            val configurationManager = configurationManager
            val activityHelper = activityHelper
            navDrawer = NonMemberNavigationDrawer(this, configurationManager, activityHelper)
            showNavigationDrawer(true)
        } else {
            super.setupNavigationDrawer()
        }
    }

    override fun getNavigationDrawer(): NavigationDrawer? {
        return if (nonMember) {
            // This stays null until setupNavigationDrawer has created the non-member drawer.
            navDrawer
        } else {
            super.getNavigationDrawer()
        }
    }

    /**
     * For non-members, the notification count is never refreshed and the receiver is never
     * unregistered.
     */
    override fun updateNotificationCount() {
        if (!nonMember) {
            super.updateNotificationCount()
        }
    }

    override fun unregisterNotificationReceiver() {
        if (!nonMember) {
            super.unregisterNotificationReceiver()
        }
    }
}
