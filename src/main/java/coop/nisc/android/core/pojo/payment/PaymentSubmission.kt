package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/** One payment sent to the gateway: the method, the amounts per account and the fee. */
class PaymentSubmission(
    var niscEAcct: NiscEAcct = NiscEAcct(),
    var acctPaymentList: List<AcctPayment> = emptyList(),
    var convenienceFee: BigDecimal = BigDecimal.ZERO,
    var cvvCardSecurityCode: String? = null
)
