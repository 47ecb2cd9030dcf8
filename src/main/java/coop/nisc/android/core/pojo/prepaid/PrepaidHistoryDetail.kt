package coop.nisc.android.core.pojo.prepaid

import java.math.BigDecimal

/** One day of a prepaid account's history; prepaidHistoryId is the stored id of its PrepaidHistory. */
data class PrepaidHistoryDetail(
    var dateTime: Long? = null,
    var kiloWattHourUsage: BigDecimal? = null,
    var amount: BigDecimal? = null,
    var balance: BigDecimal? = null,
    var prepaidHistoryId: Long = 0L,
    var id: Long = 0L
)
