/*
 * Lists three round-up choices: a fixed monthly amount, the nearest dollar, or a one-time
 * donation.
 */
package coop.nisc.android.core.pojo.bill

enum class RoundUpEnrollmentMethod {
    MONTHLY_FIXED_AMOUNT,
    NEAREST_DOLLAR,
    ADDITIONAL_ONE_TIME_DONATION;
}
