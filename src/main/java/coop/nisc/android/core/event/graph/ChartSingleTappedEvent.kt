package coop.nisc.android.core.event.graph

import android.graphics.PointF
import com.github.mikephil.charting.data.Entry

/**
 * A single tap on a usage chart entry.
 */
class ChartSingleTappedEvent(val entry: Entry, val touchPoint: PointF)
