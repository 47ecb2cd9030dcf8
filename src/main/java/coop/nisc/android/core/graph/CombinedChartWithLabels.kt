/*
 * Bundles a chart view with the text placed around it. The side and bottom labels are mutable, so
 * they can change after the chart is built.
 */
package coop.nisc.android.core.graph

import android.content.Context
import android.view.ViewGroup
import com.github.mikephil.charting.charts.CombinedChart

/**
 * A chart with the title and axis labels shown around it.
 */
class CombinedChartWithLabels(
    val title: String,
    var leftLabel: String,
    var rightLabel: String,
    var bottomLabel: String,
    val chart: CombinedChart,
) {
    companion object {
        /** A chart filling its container, both y axes off until a layer takes one. */
        @JvmStatic
        fun getDefaultCombinedChart(context: Context): CombinedChart = CombinedChart(context).apply {
            // The chart fills its parent in both directions.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Both axes start hidden, so an axis shows only after it is turned on again.
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
        }
    }
}
