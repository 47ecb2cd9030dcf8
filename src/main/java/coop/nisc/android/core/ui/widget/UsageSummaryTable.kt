package coop.nisc.android.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.util.UtilUsage

/** The summary of one meter's reads in one flow direction: total, average, highest and lowest of the period. */
@SuppressLint("ViewConstructor")
open class UsageSummaryTable(
    viewType: ViewType,
    meter: Meter,
    flowDirection: FlowDirection,
    readingsByInterval: Map<Int, Read>,
    netMeter: Boolean,
    type: Type,
    context: Context,
    rateLabel: String? = null
) : LinearLayout(context) {

    enum class Type { USAGE, COST, DEMAND }

    init {
        orientation = VERTICAL
        val values = readingsByInterval.values.map {
            when (type) {
                Type.COST -> it.metrics.totalPrice
                Type.DEMAND -> it.metrics.maximum
                else -> it.metrics.total
            }
        }
        val units = if (type == Type.USAGE) meter.unitsOfMeasure else null
        fun format(value: Double) = if (type == Type.COST) "$" + UtilUsage.formatReading(value, null, false) else UtilUsage.formatReading(value, units, false)
        val title = listOfNotNull(rateLabel, flowDirection.displayValue.takeIf { netMeter }, meter.meterNumber, viewType.displayName)
        addView(TextView(context).apply { text = title.joinToString(" · ") })
        if (values.isNotEmpty()) {
            if (type != Type.DEMAND) row(R.string.usage_summary_total, format(values.sum()))
            row(R.string.usage_summary_average, format(values.average()))
            row(R.string.usage_summary_highest, format(values.max()))
            row(R.string.usage_summary_lowest, format(values.min()))
        }
    }

    private fun row(label: Int, value: String) {
        addView(TextView(context).apply { text = context.getString(label, value) })
    }
}
