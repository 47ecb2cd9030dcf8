package coop.nisc.android.core.pojo.terms

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A set of terms to show: its title and its HTML text.
 */
@Parcelize
data class TermsAndConditionsSettings(
    val title: String,
    val termsAndConditionsText: String
) : Parcelable
