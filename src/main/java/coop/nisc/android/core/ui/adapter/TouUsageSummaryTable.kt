package coop.nisc.android.core.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.ui.widget.UsageSummaryTable

/** The usage summary of one time-of-use rate of a meter. */
@SuppressLint("ViewConstructor")
class TouUsageSummaryTable(
    rate: RateTypeNameAndColor,
    viewType: ViewType,
    meter: Meter,
    flowDirection: FlowDirection,
    readingsByInterval: Map<Int, Read>,
    netMeter: Boolean,
    context: Context
) : UsageSummaryTable(viewType, meter, flowDirection, readingsByInterval, netMeter, Type.USAGE, context, rate.displayLabel)
