/*
 * New constants belong at the end, so that existing ordinals keep their meaning.
 */
package coop.nisc.android.core.pojo.payment

/** Kind of a stored payment account. Screens pass it by ordinal, so the order is fixed. */
enum class CardAcctType {
    CHECKING,
    SAVINGS,
    CREDIT,
    DEBIT
}
