package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/**
 * The amount paid on one account (or invoice) within a payment submission. Not a data class: each
 * instance stands for its own payment even when two have the same values.
 */
class AcctPayment(
    var customerNbr: String = "",
    var accountNbr: String = "",
    var typeService: String? = null,
    var typeServGroup: String? = null,
    var paymentAmt: BigDecimal = BigDecimal.ZERO,
    var description: String? = null,
    var invoiceNbr: Long? = null,
    var tranId: Long? = null,
    var companyId: String? = null
)
