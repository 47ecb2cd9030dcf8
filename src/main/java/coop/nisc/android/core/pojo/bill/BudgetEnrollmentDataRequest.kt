package coop.nisc.android.core.pojo.bill

/** Asks for the budget billing enrollment state of one account of a customer. */
data class BudgetEnrollmentDataRequest(
    val customerNumber: String,
    val account: String
)
