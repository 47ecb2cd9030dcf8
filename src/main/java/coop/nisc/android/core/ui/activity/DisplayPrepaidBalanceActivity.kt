/*
 * Single pane holding the prepaid balance fragment, with a Continue button under it.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.ui.fragment.DisplayPrepaidBalanceFragment

/** Hosts the prepaid low-balance notice of the "notificationInfo" extra; Continue goes on to its settings. */
class DisplayPrepaidBalanceActivity : BaseSinglePaneActivity(R.string.manage_notifications_prepaid_title) {

    /**
     * The notificationInfo bundle extra is required: without it, the !! throws when the pane is
     * created.
     */
    override fun onCreatePane(): Fragment = DisplayPrepaidBalanceFragment.create(intent.getBundleExtra("notificationInfo")!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the pane queued for root_container lands in this layout, above its button
        setContentView(R.layout.activity_display_prepaid_balance)
        // Continue does nothing by itself; it posts a generic "continue" event on the bus for its
        // subscribers.
        findViewById<Button>(R.id.prepaid_balance_continue).setOnClickListener { bus.post(GenericBusEvent("continue")) }
    }
}
