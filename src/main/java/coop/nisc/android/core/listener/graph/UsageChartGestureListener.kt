/*
 * One shared gesture handler for usage charts. Chart-library callbacks and raw touches on
 * surrounding views both end in onChartSingleTapped or onChartFling, which post to the bus.
 * getInstance rebinds the single instance to the latest chart and bus, so lookups and posts follow
 * the last chart registered.
 */
package coop.nisc.android.core.listener.graph

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.squareup.otto.Bus
import coop.nisc.android.core.event.graph.ChartFlingEvent
import coop.nisc.android.core.event.graph.ChartSingleTappedEvent
import coop.nisc.android.core.gesture.Gesture
import kotlin.math.abs

/**
 * Turns taps and swipes on the usage chart (or on the layout around it) into bus events: a tap on
 * an entry posts ChartSingleTappedEvent, a swipe posts ChartFlingEvent with its direction.
 */
class UsageChartGestureListener private constructor(context: Context) : OnChartGestureListener, View.OnTouchListener {
    /**
     * Null until getInstance binds a chart; while null, taps post nothing and flings carry no
     * entry.
     */
    private var chart: BarLineChartBase<*>? = null
    /**
     * Null until bound; while null, no events are posted at all.
     */
    private var bus: Bus? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture and report a
        // fling.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The start event can be null. Without it no direction can be found, so the fling is
            // dropped.
            e1?.let { onChartFling(it, e2, velocityX, velocityY) }
            return true
        }
    })

    /**
     * Posts only when the touch lands on an entry; a tap on empty chart space posts nothing.
     */
    override fun onChartSingleTapped(me: MotionEvent) {
        chart?.getEntryByTouchPoint(me.x, me.y)?.let { bus?.post(ChartSingleTappedEvent(it, PointF(me.x, me.y))) }
    }

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        val dx = me2.x - me1.x
        val dy = me2.y - me1.y
        // The larger movement wins, and a tie counts as horizontal. For example, dx -80 and dy 30
        // give SWIPE_LEFT, while dx 10 and dy 50 give SWIPE_DOWN, since screen y grows downward.
        val gesture = if (abs(dx) >= abs(dy)) {
            if (dx < 0) Gesture.SWIPE_LEFT else Gesture.SWIPE_RIGHT
        } else {
            if (dy < 0) Gesture.SWIPE_UP else Gesture.SWIPE_DOWN
        }
        // The entry under the start of the swipe may be null; the event is posted anyway.
        bus?.post(ChartFlingEvent(gesture, chart?.getEntryByTouchPoint(me1.x, me1.y), PointF(me1.x, me1.y)))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

    companion object {
        // Built with the application context, but it keeps a reference to the last chart view
        // bound.
        private var instance: UsageChartGestureListener? = null

        /** The one listener, now reporting for this chart on this bus. */
        @JvmStatic
        fun getInstance(context: Context, chart: BarLineChartBase<*>, bus: Bus): UsageChartGestureListener =
            (instance ?: UsageChartGestureListener(context.applicationContext).also { instance = it }).apply {
                // Both fields are overwritten on every call, so the latest caller's chart and bus
                // replace the earlier ones.
                this.chart = chart
                this.bus = bus
            }
    }
}
