/*
 * Wraps a built chart and its labels and tracks which y axis is in use.
 */
package coop.nisc.android.core.graph

import com.github.mikephil.charting.charts.CombinedChart

/**
 * One built usage chart with its labels and the time range it shows; the left axis goes to the
 * first layer added, a layer with another unit takes the right one.
 */
class ChartAdapter(val chartWithLabels: CombinedChartWithLabels, val start: Long, val end: Long) {
    /**
     * False until a layer claims the left axis. A later layer with another unit then uses the
     * right one.
     */
    var isLeftAxisTaken = false

    val combinedChart: CombinedChart
        get() = chartWithLabels.chart

    /**
     * Turns panning on or off directly on the underlying chart view.
     */
    fun setDragEnabled(enabled: Boolean) {
        combinedChart.isDragEnabled = enabled
    }
}
