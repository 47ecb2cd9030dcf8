package coop.nisc.android.core.event.graph

import android.graphics.PointF
import com.github.mikephil.charting.data.Entry
import coop.nisc.android.core.gesture.Gesture

/**
 * A swipe on the usage chart; entry is the chart entry under the touch, if any.
 */
class ChartFlingEvent(val gesture: Gesture, val entry: Entry?, val touchPoint: PointF)
