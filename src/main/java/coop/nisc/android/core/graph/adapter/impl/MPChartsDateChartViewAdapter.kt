package coop.nisc.android.core.graph.adapter.impl

import coop.nisc.android.core.graph.CombinedChartView
import coop.nisc.android.core.graph.adapter.DateChartViewAdapter

/**
 * A date chart drawn by the chart library's combined chart.
 */
class MPChartsDateChartViewAdapter(val chartView: CombinedChartView) : DateChartViewAdapter
