/*
 * Base for parcelable chart views; stepping the range goes straight to the current range object.
 */
package coop.nisc.android.core.graph.view

import android.os.Parcelable
import coop.nisc.android.core.graph.view.impl.GraphViewRange

/**
 * A chart view (year, month, week or day) over its current range; stepping the range is left to
 * the range, so each view type sets its own limits.
 */
abstract class GraphViewType : Parcelable {
    abstract val current: GraphViewRange
    abstract val xAxisLabel: String
    abstract val yAxisLabel: String
    abstract val viewType: ViewType
    abstract val chartTitle: String

    /**
     * Returns whatever the range's incOffset returns. The base range always moves and returns
     * true, but an override may refuse.
     */
    fun incrementViewRange(): Boolean = current.incOffset()

    fun decrementViewRange(): Boolean = current.decOffset()
}
