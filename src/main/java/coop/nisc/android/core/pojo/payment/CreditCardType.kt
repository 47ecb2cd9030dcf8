/*
 * NiscEAcct.Account holds one of these names as a plain string.
 */
package coop.nisc.android.core.pojo.payment

/** Card brand codes used by the payment gateway. */
enum class CreditCardType {
    AMX,
    DIS,
    DIN,
    JCB,
    MCD,
    VIS
}
