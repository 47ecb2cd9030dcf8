/*
 * Shows a single Bidgely usage widget for an account and service location. The launch helper
 * stores the widget type and industry as enum ordinals. onCreatePane hands these to the fragment,
 * and getBidgelyWidgetType turns the stored ordinal back into the enum to decide whether the
 * options menu appears. The menu is added only when that widget type yields non-empty header text
 * from the configured Bidgely settings.
 */
package coop.nisc.android.core.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.BidgelySettings
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.ui.fragment.BidgelyWidgetFragment

class BidgelyWidgetActivity : BaseSinglePaneActivity() {

    override fun onCreatePane(): Fragment {
        // With no extras, or when newInstance returns null, control falls through to the
        // IllegalStateException below, so a pane is returned only for a usable launch.
        intent?.extras?.let { args ->
            val accountNum = args.getString("coop.nisc.android.core.AccountNumber", "")
            val servLocNum = args.getString("coop.nisc.android.core.ServiceLocation", "")
            val widgetTypeIdx = args.getInt("coop.nisc.android.core.BidgelyWidgetType", 0)
            val industry = args.getInt("industries", 0)
            BidgelyWidgetFragment.newInstance(
                accountNum,
                servLocNum,
                widgetTypeIdx,
                industry)?.let {
                return it
            }
        }
        throw IllegalStateException()
    }

    private fun getBidgelySettings(): BidgelySettings =
        getCoopConfiguration()?.settings?.mobileBidgelySettings ?: BidgelySettings()

    private fun getBidgelyWidgetType(): BidgelyWidgetType {
        val index = intent?.extras?.getInt("coop.nisc.android.core.BidgelyWidgetType", -1) ?: -1
        // The stored ordinal indexes values() directly, so it must come from the same enum order
        // used in launch.
        return BidgelyWidgetType.values()[index]
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val bidgelyWidgetType = getBidgelyWidgetType()
        val bidgelySettings = getBidgelySettings()
        val headerText = bidgelyWidgetType.getHeaderText(bidgelySettings)
        if (headerText?.isNotEmpty() == true) {
            menuInflater.inflate(R.menu.bidgely_widget_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns false for the info item, marking it as not handled here.
            R.id.info_item -> false
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun launch(
            context: Context?,
            selectedAccountNum: String,
            selectedServLocNum: String,
            widgetType: BidgelyWidgetType,
            industry: Industry
        ) {
            context?.let {
                val intent = Intent(it, BidgelyWidgetActivity::class.java)
                intent.putExtra("coop.nisc.android.core.AccountNumber", selectedAccountNum)
                intent.putExtra("coop.nisc.android.core.ServiceLocation", selectedServLocNum)
                intent.putExtra("coop.nisc.android.core.BidgelyWidgetType", widgetType.ordinal)
                intent.putExtra("industries", industry.ordinal)
                it.startActivity(intent)
            }
        }
    }
}
