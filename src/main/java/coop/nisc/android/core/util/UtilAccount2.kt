/*
 * Provides stateless helpers that derive payment, location and eligibility facts from lists of
 * accounts. The helpers mostly fold over each account's detail and summary: they sum amounts, OR
 * together payment permissions, collect or count service locations, and find the account that owns
 * a location. Round-up eligibility joins the account's providers and class code with
 * RoundUpSettings. Every helper lives in the companion object, so none of them uses the injected
 * repository.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.PrepaidBalanceInfo
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.adapter.LocationAdapter
import java.math.BigDecimal.ZERO
import javax.inject.Inject

class UtilAccount2 @Inject constructor(accountRepository: AccountRepository) {
    companion object {
        fun getAccountsForBillPay(
            accounts: List<Account>,
            customerHasBalanceDue: Boolean
        ): List<Account> {
            val hasOnlyOneAccount = accounts.size == 1
            // A lone account with no balance due is returned as is; otherwise only non-prepaid
            // accounts with money owed are kept, e.g. accounts owing 50.00 and 0.00 leave just the
            // first.
            return if (hasOnlyOneAccount && !customerHasBalanceDue) {
                accounts
            } else {
                getNonPrepaidAccountsWithAmountDue(accounts)
            }
        }

        fun getUniqueServiceLocations(accounts: ArrayList<Account>): ArrayList<ServiceLocation> {
            val uniqueServiceLocationMap = HashMap<String, ServiceLocation>()

            for (account in accounts) {

                for (location in account.detail.servLocs) {
                    // Locations are keyed by their location id, so a location shared by several
                    // accounts appears once, with the last one seen kept; the result follows
                    // HashMap order, not input order.
                    uniqueServiceLocationMap[location.serviceLocationId.serviceLocation] = location
                }
            }

            return ArrayList<ServiceLocation>(uniqueServiceLocationMap.values.toList())
        }

        /**
         * Counts every location on every account, including shared ones, so this can be larger
         * than the size returned by getUniqueServiceLocations.
         */
        fun getNumberOfLocations(accounts: List<Account>): Int {
            var locations = 0

            for (account in accounts) {
                locations += account.detail.servLocs.size
            }

            return locations
        }

        /**
         * Sums past due, account balance and total due across the accounts; an empty list yields
         * three zeros. Note that the constructor takes the balance second and the total third.
         */
        fun getPrepaidBalanceInfo(prepaidAccounts: List<Account>): PrepaidBalanceInfo {
            var pastDueAmount = ZERO
            var totalDue = ZERO
            var prepaidBalanceAmount = ZERO

            for (prepaidAccount in prepaidAccounts) {
                pastDueAmount = pastDueAmount.add(prepaidAccount.detail.pastAmtDue)
                prepaidBalanceAmount = prepaidBalanceAmount.add(prepaidAccount.summary.accountBalance)
                totalDue = totalDue.add(prepaidAccount.summary.totalAmtDue)
            }
            return PrepaidBalanceInfo(pastDueAmount, prepaidBalanceAmount, totalDue)
        }

        /**
         * Each permission is true when any account or any customer allows it; with both lists
         * empty the result is (false, false). The first value is credit and the second is check.
         */
        fun allowCreditOrCheckPayments(
            accounts: List<Account>,
            customers: List<Customer>
        ): Pair<Boolean, Boolean> {
            var allowCredit: Boolean = false
            var allowCheck: Boolean = false

            for (account in accounts) {
                allowCredit = allowCredit or account.detail.allowCcPymnt
                allowCheck = allowCheck or account.detail.allowChkPymnt
            }

            for (customer in customers) {
                allowCredit = allowCredit or customer.creditCardPaymentAllowed
                allowCheck = allowCheck or customer.checkPaymentAllowed
            }
            return Pair(allowCredit, allowCheck)
        }

        /**
         * Orders by service status first, then by location id within the same status.
         */
        val serviceLocationAndAccountComparator: Comparator<LocationAdapter.ServiceLocationAndAccount> =
            compareBy<LocationAdapter.ServiceLocationAndAccount> { it.srvLoc.serviceStatus }
                .thenBy { it.srvLoc.serviceLocationId.serviceLocation }

        /**
         * Eligibility needs four things: non-null provider priorities, an account provider among
         * them, a non-empty enrollment method list for the account's kind, and the account's class
         * code present in eligibleClassCodes.
         */
        fun isEligibleForRoundUp(
            account: Account,
            eligibleClassCodes: List<ClassCode>,
            roundUpSettings: RoundUpSettings,
        ): Boolean {
            var isActiveService = false
            val providerToPriority = roundUpSettings.providerToPriority
            if (providerToPriority != null) {
                val activeProvidersForRoundUp: Iterable<String> =
                    providerToPriority.map { it.provider }.toSet()
                if (isAccountProviderInProviderCollection(account, activeProvidersForRoundUp))
                    // Budget accounts are checked against the budget enrollment methods; all other
                    // accounts are checked against the general list.
                    isActiveService = if (ClassCode.BUDGET.classCode == account.summary.consClassCd) {
                        !UtilCollection.isNullOrEmpty(roundUpSettings.allowedEnrollmentMethodsForBudget)
                    } else {
                        !UtilCollection.isNullOrEmpty(roundUpSettings.allowedEnrollmentMethods)
                    }
                if (isActiveService) {
                    var eligibleClassCode = false
                    for (priorityClasscode in eligibleClassCodes) {
                        if (priorityClasscode.classCode == account.summary.consClassCd) {
                            eligibleClassCode = true
                            break
                        }
                    }
                    return eligibleClassCode
                }
            }
            return false
        }

        /**
         * True when the account shares at least one provider string with the collection.
         */
        fun isAccountProviderInProviderCollection(
            account: Account,
            providerCollection: Iterable<String>
        ): Boolean =
            providerCollection.intersect(account.detail.providers).isNotEmpty()

        /**
         * Returns the first account in list order that has a location with an equal location id,
         * or null when no account has one.
         */
        fun getAccountForServiceLocation(
            accounts: List<Account>,
            servLoc: ServiceLocation,
        ): Account? {

            for (account in accounts) {
                for (location in account.detail.servLocs) {
                    if (location.serviceLocationId == servLoc.serviceLocationId) {
                        return account
                    }
                }

            }

            return null
        }

        /**
         * The check is a strict greater-than through BigDecimal comparison, so zero and credit
         * balances are excluded whatever their scale.
         */
        private fun getNonPrepaidAccountsWithAmountDue(accounts: List<Account>): List<Account> =
            accounts.filter { account -> account.summary.totalAmtDue > ZERO && !UtilAccount.isAccountPrepaid(account) }
    }

}
