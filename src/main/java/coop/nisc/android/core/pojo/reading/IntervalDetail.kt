package coop.nisc.android.core.pojo.reading

/** One row of the interval details list: a read and its pulse read at the same time. */
data class IntervalDetail(
    val time: Long,
    val read: Read?,
    val pulseRead: Read?,
    val demandRead: Read?,
    val flowDirection: FlowDirection,
    var isFirstInTimeInterval: Boolean
)
