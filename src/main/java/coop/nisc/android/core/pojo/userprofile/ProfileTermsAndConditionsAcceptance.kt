package coop.nisc.android.core.pojo.userprofile

import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes

/**
 * Records on the user's profile that a set of terms was accepted, and when (epoch millis).
 */
data class ProfileTermsAndConditionsAcceptance(
    val termsType: TermsAndConditionsTypes,
    val acceptedTimestamp: Long
)
