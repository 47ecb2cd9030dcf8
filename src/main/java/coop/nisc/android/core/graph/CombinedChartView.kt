package coop.nisc.android.core.graph

import android.content.Context
import android.widget.FrameLayout
import com.github.mikephil.charting.charts.CombinedChart

/**
 * A view holding one combined chart.
 */
class CombinedChartView(context: Context, val chart: CombinedChart) : FrameLayout(context) {
    init {
        addView(chart)
    }
}
