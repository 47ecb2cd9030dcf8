package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** An amount to pay on one account, sent to create an e-bill transaction. */
data class AccountPayment(
    val customerNbr: String = "",
    val accountNbr: String = "",
    val typeService: String? = null,
    val paymentAmt: BigDecimal = BigDecimal.ZERO
)
