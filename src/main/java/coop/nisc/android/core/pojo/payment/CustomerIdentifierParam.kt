package coop.nisc.android.core.pojo.payment

/** Identifies a customer (and optionally one account) at the payment gateway. */
data class CustomerIdentifierParam(
    var companyId: String? = null,
    var customerNbr: Long? = null,
    var accountNbr: Long? = null
) {
    /** The query form, e.g. "12_3456" or "12_3456_789": company, customer, then account if set. */
    override fun toString(): String = listOfNotNull(companyId, customerNbr, accountNbr).joinToString("_")
}
