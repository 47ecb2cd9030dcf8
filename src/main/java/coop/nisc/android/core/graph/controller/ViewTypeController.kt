/*
 * Contract for the object that tracks which chart view and range are showing, and steps between
 * them.
 */
package coop.nisc.android.core.graph.controller

import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.graph.view.impl.GraphViewRange
import coop.nisc.android.core.pojo.reading.BillingPeriod
import java.util.Date

/**
 * Holds the chart's current view and moves it between levels and ranges.
 */
interface ViewTypeController {
    var currentViewType: GraphViewType
    var billingPeriods: ArrayList<BillingPeriod>
    val yAxisLabel: String
    val currentViewRange: GraphViewRange
    val chartTitle: String

    /**
     * offset counts whole units from the present, as in GraphViewRange: 0 is the current unit and
     * -1 the one before.
     */
    fun setViewType(viewType: ViewType, offset: Int)

    fun setViewType(viewType: ViewType?, startDate: Date?)

    fun moveUp(startDate: Date): Boolean

    fun moveDown(startDate: Date): Boolean

    fun incrementViewRange(): Boolean

    fun decrementViewRange(): Boolean
}
