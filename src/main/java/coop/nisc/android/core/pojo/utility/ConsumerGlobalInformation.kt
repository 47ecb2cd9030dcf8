/*
 * Parcelable holder of two optional keywords, both null by default. The properties are private and
 * read through explicit getters.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Co-op wide wording: the words the co-op uses for its utility and its telecom service.
 */
@Parcelize
class ConsumerGlobalInformation(
    private val utilityIndustryKeyword: String? = null,
    private val telecomIndustryKeyword: String? = null
) : Parcelable {
    fun getUtilityIndustryKeyword(): String? = utilityIndustryKeyword
    fun getTelecomIndustryKeyword(): String? = telecomIndustryKeyword
}
