/*
 * A single stateless touch listener shared by all charts.
 */
package coop.nisc.android.core.listener.graph

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.charts.Chart

/**
 * Keeps the chart's parents from taking over a touch that starts on the chart, so a swipe reaches
 * the chart's gesture listener instead of scrolling the page; the chart still handles the touch.
 */
class UsageChartTouchListener private constructor() : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Asked on the down event and on every move, so parents cannot intercept while the
            // finger is on the chart.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> v.parent?.requestDisallowInterceptTouchEvent(true)
            // Released on lift or cancel, so the page scrolls normally for the next gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event to the chart's own touch handling.
        return false
    }

    companion object {
        /**
         * It holds no state, so one instance serves every chart; getInstance ignores its chart
         * argument.
         */
        private val instance = UsageChartTouchListener()

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") chart: Chart<*>): UsageChartTouchListener = instance
    }
}
