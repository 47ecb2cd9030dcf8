/*
 * Three BigDecimal amounts whose data-class equality also compares scale, so 1.0 differs from
 * 1.00.
 */
package coop.nisc.android.core.pojo.account

import java.math.BigDecimal

data class PrepaidBalanceInfo(
    val pastDueAmount: BigDecimal,
    val totalPrepaidBalance: BigDecimal,
    val totalDue: BigDecimal
)
