/*
 * Bundles a meter's numbers, flow direction, subtype, industry, units, view type and rate type
 * into one value. Because it is a data class, two instances are equal and hash alike only when all
 * eight fields match.
 */
package coop.nisc.android.core.pojo.meter

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

data class ReadingSummaryId(
    val meterNumber: String,
    val parentMeterNumber: String,
    val flowDirection: FlowDirection,
    val meterSubType: MeterSubType?,
    val industry: Industry,
    val unitsOfMeasure: UnitsOfMeasure,
    val viewType: ViewType,
    val rateTypeNameAndColor: RateTypeNameAndColor?
)
