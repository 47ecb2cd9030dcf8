package coop.nisc.android.core.pojo.reading

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId
import java.io.Serializable

/** What a usage screen asks for: the meters of one service location over a time range. */
open class UsageRequest(
    var accountNumber: String,
    var serviceLocationNumber: String,
    var meterIds: ArrayList<MeterId>,
    var startDate: Long,
    var endDate: Long,
    var viewType: ViewType
) : Serializable
