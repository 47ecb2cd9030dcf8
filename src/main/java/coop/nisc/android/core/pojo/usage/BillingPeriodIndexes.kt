package coop.nisc.android.core.pojo.usage

/** Offsets of the unbilled, current and previous billing periods, counted from the newest; -1 when absent. */
data class BillingPeriodIndexes(
    var unbilled: Int = -1,
    var currentPeriod: Int = -1,
    var previousPeriod: Int = -1
)
