/*
 * Names the server's sets of terms, one constant per set.
 */
package coop.nisc.android.core.pojo.terms

/**
 * The sets of terms the server keeps; the name is sent as the termsType query value.
 */
enum class TermsAndConditionsTypes {
    EMAIL,
    SMS
}
