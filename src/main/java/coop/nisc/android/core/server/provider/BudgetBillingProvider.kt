/*
 * Declares the budget billing calls: enrolling in or leaving a program, reading enrolment data for
 * many requests in one batch, and reading a monthly amount. Failures arrive as
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.bill.BudgetEnrollment
import coop.nisc.android.core.pojo.bill.BudgetEnrollmentDataRequest
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal

/**
 * Budget billing enrolment.
 */
interface BudgetBillingProvider {

    /**
     * email is nullable here but required by unEnrollBudgetBilling.
     */
    @Throws(DataProviderException::class)
    fun enrollBudgetBilling(account: Long, budgetProgram: BudgetProgram, email: String?)

    /**
     * Needs both the customer and the account number, while enrolment takes only the account.
     */
    @Throws(DataProviderException::class)
    fun unEnrollBudgetBilling(customer: Long, account: Long, email: String)

    @Throws(DataProviderException::class)
    fun getBudgetEnrollmentData(budgetEnrollmentDataRequests: ArrayList<BudgetEnrollmentDataRequest>): List<BudgetEnrollment>

    /**
     * The amount comes back as BigDecimal, so it stays exact, with no floating-point rounding.
     */
    @Throws(DataProviderException::class)
    fun getMonthlyAmountForEnrollment(account: Long): BigDecimal
}
