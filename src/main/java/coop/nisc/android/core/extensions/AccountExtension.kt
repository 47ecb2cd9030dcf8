package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.account.SelectableAccount

/**
 * Accounts sorted by customer number then account number, one list per customer.
 */
fun List<SelectableAccount>.sortedAndGroupedByCustomerThenAccount(): List<List<SelectableAccount>> =
    sortedWith(compareBy({ it.summary.id.custNbr }, { it.summary.id.acctNbr }))
        .groupBy { it.summary.id.custNbr }
        .values
        .toList()
