/*
 * Narrows contact-us options to distinct service-order forms and pairs each with the account
 * numbers it may serve, in one pass with no state kept.
 */
package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.FormAction
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier

/**
 * One verifier per distinct service order function and type among the forms that open a
 * service order (not contact tracking), for the accounts whose provider the form allows.
 */
fun List<ContactOption>?.getServiceOrderVerifiers(accounts: List<Account>?): List<ServiceOrderTypeVerifier> {
    // A null option list or null accounts gives no verifiers at all, rather than verifiers with
    // empty account lists.
    if (this == null || accounts == null) return emptyList()
    // Options without form settings are skipped. distinctBy keeps the first form seen for each
    // function and type pair, so that form's excluded providers decide which accounts are listed.
    return mapNotNull { it.contactUsFormSettings }
        .filter { it.action != FormAction.CREATE_CONTACT_TRACKING && it.function != null && it.soTypeCd != null }
        .distinctBy { it.function to it.soTypeCd }
        .map { settings ->
            val accountNumbers = accounts
                .filter { !settings.excludedProviders.contains(it.summary.id.provider) }
                .map { it.summary.id.acctNbr.toString() }
            // The account numbers are passed as strings, in the order the accounts came in.
            ServiceOrderTypeVerifier(settings.function, settings.soTypeCd, accountNumbers)
        }
}
