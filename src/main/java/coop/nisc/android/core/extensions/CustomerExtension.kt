/*
 * Maps customers to their ids in iteration order, keeping duplicates.
 */
package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

fun Iterable<Customer>.getCustomerIds(): List<String> = map { it.id }
