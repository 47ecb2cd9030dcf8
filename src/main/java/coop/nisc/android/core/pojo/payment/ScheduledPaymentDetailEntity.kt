package coop.nisc.android.core.pojo.payment

import java.math.BigDecimal

/**
 * typeService, typeServGroup, description and invoiceNbr may be null, so their columns must allow
 * NULL.
 */
data class ScheduledPaymentDetailEntity(
    val customerNbr: String,
    val accountNbr: String,
    val typeService: String?,
    val typeServGroup: String?,
    val paymentAmt: BigDecimal,
    val description: String?,
    val invoiceNbr: Long?,
    val paymentId: Long = 0,
    val id: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "scheduled_payment_detail"
        const val COLUMN_NAME_CUSTOMER_NBR = "customer_nbr"
        const val COLUMN_NAME_ACCOUNT_NBR = "account_nbr"
        const val COLUMN_NAME_TYPE_SERVICE = "type_service"
        const val COLUMN_NAME_TYPE_SERV_GROUP = "type_serv_group"
        const val COLUMN_NAME_PAYMENT_AMT = "payment_amt"
        const val COLUMN_NAME_DESCRIPTION = "description"
        const val COLUMN_NAME_INVOICE_NBR = "invoice_nbr"
        const val COLUMN_NAME_PAYMENT_ID = "payment_id"
        /**
         * Named _id after the Android convention that cursor adapters expect.
         */
        const val COLUMN_NAME_ID = "_id"
    }
}
