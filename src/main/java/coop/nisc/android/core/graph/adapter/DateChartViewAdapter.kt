package coop.nisc.android.core.graph.adapter

/**
 * A chart over dates, whatever library draws it.
 */
interface DateChartViewAdapter
