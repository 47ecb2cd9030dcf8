package coop.nisc.android.core.util

import androidx.core.util.Pair
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.MessageType
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus
import coop.nisc.android.core.pojo.utility.CoopSettings
import java.math.BigDecimal
import java.util.Date

/**
 * Rules over a member's utility accounts and miscellaneous receivable customers. Amounts due of
 * prepaid accounts never count towards what is owed; an agreement status above
 * [Account.PENDING_DISCONNECT_CODE] (18) marks an inactive account.
 */
object UtilAccount {

    /** By customer number, then account number. */
    @JvmField
    val ACCOUNT_CUSTOMER_AND_ACCOUNT_NUMBER_COMPARATOR: Comparator<Account> =
        compareBy<Account> { it.summary.id.custNbr }.thenBy { it.summary.id.acctNbr }

    /** Largest total amount due first. */
    @JvmField
    val ACCOUNT_AMOUNT_DUE_DESC_COMPARATOR: Comparator<Account> =
        compareByDescending<Account> { it.summary.totalAmtDue }

    private const val BROADBAND = "BROADBAND"

    // region Account kinds and states

    @JvmStatic
    fun isAccountPrepaid(account: Account?): Boolean =
        account != null && ClassCode.PREPAID.classCode == account.summary.consClassCd

    @JvmStatic
    fun getPrepaidAccounts(accounts: List<Account>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().filter { isAccountPrepaid(it) })

    private fun isInactive(account: Account): Boolean = account.summary.agreementStatus > Account.PENDING_DISCONNECT_CODE

    /** Accounts not yet inactive, and inactive ones still carrying a balance. */
    @JvmStatic
    fun getActiveAccounts(accounts: List<Account>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().filter { !isInactive(it) || it.summary.accountBalance.signum() != 0 })

    @JvmStatic
    fun getActiveAccountsWithoutBalanceCheck(accounts: List<Account>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().filter { !isInactive(it) })

    @JvmStatic
    fun getActiveAccountsForManageNotifications(accounts: List<Account>?): ArrayList<Account> =
        getActiveAccountsWithoutBalanceCheck(accounts)

    /** The active accounts to pay when paying the whole balance (see UtilAccount2.getAccountsForBillPay). */
    @JvmStatic
    fun getActiveAccountsWithBalance(accounts: List<Account>?, customers: List<Customer>?): ArrayList<Account> =
        ArrayList(UtilAccount2.getAccountsForBillPay(getActiveAccounts(accounts), getTotalDueForInvoices(customers).signum() > 0))

    /** True for no accounts as well. */
    @JvmStatic
    fun allAccountsAreInactive(accounts: List<Account>?): Boolean = accounts.orEmpty().all { isInactive(it) }

    @JvmStatic
    fun allAccountsAreInactiveWithNoBalance(accounts: List<Account>?): Boolean =
        accounts.orEmpty().all { isInactive(it) && it.summary.accountBalance.signum() == 0 }

    @JvmStatic
    fun singleAccountWithAutoPay(accounts: List<Account>?): Boolean =
        accounts?.size == 1 && accounts[0].summary.let {
            it.recurringPaymentMethod != null && !it.isRecurringPaymentMethodCanceled()
        }

    @JvmStatic
    fun singleAccountWithDisconnectedAgreement(accounts: List<Account>?): Boolean =
        accounts?.size == 1 && accounts[0].summary.agreementStatus == Account.PENDING_DISCONNECT_CODE

    /** One account per account number, in first-seen order. */
    @JvmStatic
    fun getUniqueAccounts(accounts: Collection<Account>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().distinctBy { it.summary.id.acctNbr })

    /**
     * The active accounts with a metered service location, those sharing an account number rolled
     * up into one account holding all their locations.
     */
    @JvmStatic
    fun getActiveAccountsWithMetersAndRollUp(accounts: List<Account>?): ArrayList<Account> {
        val rolledUp = LinkedHashMap<Long, Account>()
        for (account in getActiveAccountsWithoutBalanceCheck(accounts)) {
            val metered = account.detail.servLocs.filter { it.meters?.isNotEmpty() == true }
            if (metered.isEmpty()) continue
            val acctNbr = account.summary.id.acctNbr
            val existing = rolledUp[acctNbr]
            val locations = (existing?.detail?.servLocs.orEmpty() + metered).distinctBy { it.serviceLocationId }
            val base = existing ?: account
            rolledUp[acctNbr] = base.copy(detail = base.detail.copy(servLocs = locations.toMutableList()))
        }
        return ArrayList(rolledUp.values)
    }

    /** Accounts whose bill class code is one of [classCodes]. */
    @JvmStatic
    fun filterAccountsByConsClassCode(accounts: MutableList<Account>, classCodes: List<String>?): ArrayList<Account> =
        ArrayList(accounts.filter { classCodes.orEmpty().contains(it.summary.consClassCd) })

    @JvmStatic
    fun getPaymentExtensionForAccount(account: Account, paymentExtensions: List<PaymentExtension>?): PaymentExtension? =
        paymentExtensions?.firstOrNull { it.accountNumber == account.summary.id.acctNbr.toString() }

    // endregion

    // region Amounts

    private fun postpaid(accounts: List<Account>?): List<Account> = accounts.orEmpty().filter { !isAccountPrepaid(it) }

    private fun sum(values: List<BigDecimal?>): BigDecimal =
        values.fold(BigDecimal.ZERO) { total, value -> if (value == null) total else total.add(value) }

    @JvmStatic
    fun calculateTotalAmountDue(accounts: List<Account>?, customers: List<Customer>?): BigDecimal =
        sum(postpaid(accounts).map { it.summary.totalAmtDue }).add(getTotalDueForInvoices(customers))

    @JvmStatic
    fun calculateTotalPastDue(account: Account): BigDecimal =
        if (isAccountPrepaid(account)) BigDecimal.ZERO else account.detail.pastAmtDue

    /** Past-due amounts of the postpaid accounts plus the balances of past-due invoices. */
    @JvmStatic
    fun calculateTotalPastDue(accounts: List<Account>?, customers: List<Customer>?): BigDecimal =
        sum(postpaid(accounts).map { it.detail.pastAmtDue })
            .add(sum(getInvoices(customers, true).filter { it.isPastDue() }.map { it.balanceDue }))

    @JvmStatic
    fun calculateTotalBalance(accounts: List<Account>?, customers: List<Customer>?): BigDecimal =
        sum(postpaid(accounts).map { it.summary.accountBalance }).add(getTotalDueForInvoices(customers))

    @JvmStatic
    fun calculateTotalBalanceDue(customers: List<Customer>?): BigDecimal = getTotalDueForInvoices(customers)

    @JvmStatic
    fun calculateTotalPrepaidBalance(prepaidAccounts: List<Account>?): BigDecimal =
        sum(prepaidAccounts.orEmpty().map { it.summary.accountBalance })

    /** Balance due of the active invoices; exactly BigDecimal.ZERO when there are none. */
    @JvmStatic
    fun getTotalDueForInvoices(customers: List<Customer>?): BigDecimal = sum(getInvoices(customers, true).map { it.balanceDue })

    @JvmStatic
    fun hasPastDueAmount(accounts: List<Account>?, customers: List<Customer>?): Boolean =
        postpaid(accounts).any { it.detail.pastAmtDue.signum() > 0 } || hasCurrentInvoiceAmountPastDue(customers)

    /** An amount due whose due date has passed, on a postpaid account or an invoice. */
    @JvmStatic
    fun hasCurrentAmountPastDue(accounts: List<Account>?, customers: List<Customer>?): Boolean =
        postpaid(accounts).any { isCurrentAmountPastDue(it) } || hasCurrentInvoiceAmountPastDue(customers)

    private fun isCurrentAmountPastDue(account: Account): Boolean =
        account.summary.totalAmtDue.signum() > 0 && account.summary.totalDueTimestamp?.let { UtilDate.isInPast(it) } == true

    @JvmStatic
    fun hasCurrentInvoiceAmountPastDue(customers: List<Customer>?): Boolean = getInvoices(customers, true).any { it.isPastDue() }

    /** The first due date already passed of an amount still owed, on a postpaid account or an active invoice. */
    @JvmStatic
    fun calculateEarliestDueDate(accounts: List<Account>?, customers: List<Customer>?): Date? =
        (accountDueDates(postpaid(accounts)) + invoiceDueDates(customers)).filter { UtilDate.isInPast(it) }.minOrNull()?.let { Date(it) }

    /**
     * For the bill pay dashboard: first the earliest due date (millis, null when nothing is owed),
     * where an account under a payment extension is due on its next unpaid installment; second
     * whether anything is past due, an extension counting only once delinquent.
     */
    @JvmStatic
    fun calculateEarliestBillPayDashboardDueDate(
        accounts: List<Account>?,
        customers: List<Customer>?,
        paymentExtensions: List<PaymentExtension>?,
    ): Pair<Long?, Boolean> {
        val postpaid = postpaid(accounts)
        val extended = postpaid.associateWith { getPaymentExtensionForAccount(it, paymentExtensions) }
        val installmentDates = extended.values.filterNotNull().flatMap { extension ->
            extension.installments.filter { it.amountDue.signum() > 0 }.map { it.dueDate }
        }
        val earliest = (accountDueDates(extended.filterValues { it == null }.keys.toList()) +
            installmentDates + invoiceDueDates(customers)).minOrNull()
        val pastDue = extended.any { (account, extension) ->
            if (extension == null) account.shouldShowAsPastDue() else extension.isDelinquent
        } || hasCurrentInvoiceAmountPastDue(customers)
        return Pair(earliest, pastDue)
    }

    private fun accountDueDates(accounts: List<Account>): List<Long> =
        accounts.filter { it.summary.totalAmtDue.signum() > 0 }.mapNotNull { it.summary.totalDueTimestamp }

    private fun invoiceDueDates(customers: List<Customer>?): List<Long> =
        getInvoices(customers, true).filter { it.balanceDue?.signum() == 1 }.mapNotNull { it.dueOn }

    // endregion

    // region Miscellaneous receivable customers

    @JvmStatic
    fun getInvoices(customers: List<Customer>?, activeOnly: Boolean): ArrayList<Invoice> =
        ArrayList(customers.orEmpty().flatMap { it.invoices }.filter { !activeOnly || it.isActive() })

    @JvmStatic
    fun getActiveCustomersWithBalance(customers: List<Customer>?): ArrayList<Customer> =
        ArrayList(customers.orEmpty().filter { getTotalDueForInvoices(listOf(it)).signum() > 0 })

    /** Number of miscellaneous receivable accounts across the customers. */
    @JvmStatic
    fun getNumberOfAccounts(customers: List<Customer>?): Int = customers.orEmpty().sumOf { it.accountIds.size }

    @JvmStatic
    fun onlyOneMiscellaneousReceivableAccount(customers: List<Customer>?): Boolean = getNumberOfAccounts(customers) == 1

    /** Id of the first miscellaneous receivable account. */
    @JvmStatic
    fun firstAccount(customers: List<Customer>?): String? = customers.orEmpty().flatMap { it.accountIds }.firstOrNull()

    // endregion

    // region Services and addresses

    private fun primaryLocations(account: Account): List<ServiceLocation> =
        account.detail.servLocs.filter { it.serviceLocationId?.serviceLocation == account.summary.primaryServiceLocation }

    /**
     * The service types (e.g. "ELEC") at the account's primary service location; without
     * locations, the services the account lists ("ELEC|WATER").
     */
    @JvmStatic
    fun getPrimaryService(account: Account): ArrayList<String> {
        val services = primaryLocations(account).mapNotNull { it.serviceType }.distinct()
        return ArrayList(services.ifEmpty { UtilCollection.toCollection(account.summary.service, "\\|").filter { it.isNotEmpty() } })
    }

    /** Whether every account's primary services are broadband only. */
    @JvmStatic
    fun broadbandOnly(accounts: List<Account>?, serviceToIndustryMap: Map<String, String>?): Boolean {
        if (accounts.isNullOrEmpty() || serviceToIndustryMap.isNullOrEmpty()) return false
        return accounts.all { account ->
            getPrimaryService(account).let { services ->
                services.isNotEmpty() && services.all { BROADBAND.equals(serviceToIndustryMap[it], ignoreCase = true) }
            }
        }
    }

    private fun formatAddress(location: ServiceLocation?): String {
        val address = location?.address ?: return ""
        val cityLine = listOfNotNull(address.city?.takeIf { it.isNotBlank() }, address.state?.takeIf { it.isNotBlank() })
            .joinToString(", ") + (address.zip?.takeIf { it.isNotBlank() }?.let { " $it" } ?: "")
        return listOfNotNull(address.addr1?.takeIf { it.isNotBlank() }, cityLine.trim().takeIf { it.isNotEmpty() })
            .joinToString(", ")
    }

    /** The address of the account's primary service location on one line, "" when unknown. */
    @JvmStatic
    fun getPrimaryServiceAddressForAccount(account: Account): String =
        formatAddress(primaryLocations(account).firstOrNull() ?: account.detail.servLocs.firstOrNull())

    @JvmStatic
    fun buildAddress(account: Account?): String = if (account == null) "" else getPrimaryServiceAddressForAccount(account)

    /**
     * One line per address of the account's service locations that are not stopped (inactive);
     * "" when the co-op does not show service locations.
     */
    @JvmStatic
    fun buildAllAddresses(account: Account, coopSettings: CoopSettings): String {
        if (!coopSettings.displayServiceLocationInfo) return ""
        return account.detail.servLocs.filter { it.serviceStatus != ServiceStatus.INACTIVE }
            .map { formatAddress(it) }.filter { it.isNotEmpty() }.distinct().joinToString("\n")
    }

    // endregion

    // region Texts

    /** "Account #1234", followed by the account's description when it has one. */
    @JvmStatic
    fun buildAccountNumber(account: Account?): String {
        if (account == null) return ""
        val description = account.summary.accountDescription
        return "Account #${account.summary.id.acctNbr}" + if (description.isNotBlank()) " - $description" else ""
    }

    /** Every message on the account (one per line, in MessageType order), or its single older message. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun buildAccountMessage(account: Account): String {
        val messages = account.summary.accountMessageMap
        if (messages.isEmpty()) return account.summary.accountMessage.orEmpty()
        return MessageType.values().mapNotNull { messages[it]?.takeIf { message -> message.isNotBlank() } }.joinToString("\n")
    }

    // endregion

    // region Stored accounts

    private val accountRepository: AccountRepository
        get() = SmartHubToothpick.getInjector().getInstance(AccountRepository::class.java)

    /** The name on the stored accounts of a customer number, "" when none is stored. */
    @JvmStatic
    fun getCustomerNameByCustomerNumber(customerNumber: String?): String =
        accountRepository.getAccounts(null).firstOrNull { it.summary.id.custNbr.toString() == customerNumber }
            ?.detail?.custName.orEmpty()

    /** Service type to service description of a stored account's providers. */
    @JvmStatic
    fun getProviderDescriptions(accountNumber: Long): Map<String, String?> =
        accountRepository.getProviderDescriptions(accountNumber)

    // endregion
}
